package com.zalteza.android.view;

import android.content.DialogInterface;

/**
 * Same as the retry listener: posts message 3 to ChargeShareActivity.handler for any button.
 */
class DialRetryListener implements DialogInterface.OnClickListener {
	final ChargeShareActivity activity;

	DialRetryListener(ChargeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChargeShareActivity.handler.sendEmptyMessage(3);
	}
}
