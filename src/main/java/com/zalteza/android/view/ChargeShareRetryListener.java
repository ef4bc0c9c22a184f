/*
 * Dialog button listener that asks ChargeShareActivity to retry by sending empty message 3 to its
 * static handler.
 */
package com.zalteza.android.view;

import android.content.DialogInterface;

class ChargeShareRetryListener implements DialogInterface.OnClickListener {
	final ChargeShareActivity activity;

	ChargeShareRetryListener(ChargeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChargeShareActivity.handler.sendEmptyMessage(3);
	}
}
