package com.zalteza.android.view;

import android.content.DialogInterface;

/**
 * Finishes the share activity; the button index is ignored.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
	final ChargeShareActivity activity;

	ExitDialogListener(ChargeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
