/*
 * Negative-button click handler. It dismisses the dialog first, then calls the Builder's
 * negativeListener with BUTTON_NEGATIVE if one is set at click time.
 */
package com.zalteza.android.ui;

import android.content.DialogInterface;
import android.view.View;

class DialogNegativeListener implements View.OnClickListener {
    private final ConfirmDialog dialog;
	final ConfirmDialog.Builder builder;
	DialogNegativeListener(ConfirmDialog.Builder builder, ConfirmDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
		// Checked on every click, so a null listener makes the button simply close the dialog.
		if (builder.negativeListener != null) {
			builder.negativeListener.onClick(dialog,
					DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
