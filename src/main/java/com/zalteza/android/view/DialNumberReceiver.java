/*
 * Receiver that puts a number from a broadcast into the dialpad.
 */
package com.zalteza.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class DialNumberReceiver extends BroadcastReceiver {

	final DialActivity activity;

	DialNumberReceiver(DialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The dialpad is shown first so the input is visible before it is filled and focused.
		activity.dialpadLayout.setVisibility(View.VISIBLE);
		String phone = intent.getStringExtra("callNumber");
		activity.phoneNumberInput.setText(phone);
		activity.phoneNumberInput.requestFocus();
		// Placing the selection at the text length puts the cursor after the last digit.
		activity.phoneNumberInput.setSelection(phone.length());
	}
}
