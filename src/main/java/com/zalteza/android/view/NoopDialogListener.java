/*
 * Dialog button listener that does nothing. Any dismissal is left to the dialog itself.
 */
package com.zalteza.android.view;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {

	final DialActivity activity;

	NoopDialogListener(DialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
