/*
 * Positive-button click handler. It dismisses the dialog first, then calls the Builder's
 * positiveListener with BUTTON_POSITIVE if one is set at click time.
 */
package com.zalteza.android.ui;

import android.content.DialogInterface;
import android.view.View;

class DialogPositiveListener implements View.OnClickListener {
    private final ConfirmDialog dialog;
	final ConfirmDialog.Builder builder;
	DialogPositiveListener(ConfirmDialog.Builder builder, ConfirmDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
		// Checked on every click, so a null listener makes the button simply close the dialog.
		if (builder.positiveListener != null) {
			builder.positiveListener.onClick(dialog,
					DialogInterface.BUTTON_POSITIVE);
		}
	}
}
