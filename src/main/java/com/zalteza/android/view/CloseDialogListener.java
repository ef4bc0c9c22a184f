/*
 * Dialog button listener that closes the charge share screen, whichever button was pressed.
 */
package com.zalteza.android.view;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
	final ChargeShareActivity activity;

	CloseDialogListener(ChargeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
