/*
 * Click handler for the dialog's cancel button. It only dismisses the dialog and calls no Builder
 * listener, unlike the positive and negative handlers.
 */
package com.zalteza.android.ui;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    private final ConfirmDialog dialog;
	final ConfirmDialog.Builder builder;
	DialogCancelListener(ConfirmDialog.Builder builder, ConfirmDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		//关闭对话框
		dialog.dismiss();
	}
}
