/*
 * Dialog button handler that opens KcContactsSelectMainActivity from the RecommendMain held by the
 * button listener and then finishes that RecommendMain, so the user picks contacts again.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;
import android.content.Intent;

class ReselectListener implements DialogInterface.OnClickListener {
	final RecommendButtonListener button;

	ReselectListener(RecommendButtonListener button) {
		this.button = button;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(button.main.activityContext,
				KcContactsSelectMainActivity.class);
		button.main.startActivity(intent);
		button.main.finish();
	}
}
