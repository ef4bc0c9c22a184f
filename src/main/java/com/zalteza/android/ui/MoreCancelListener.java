/*
 * Dialog button handler for KcMoreActivity that only dismisses the dialog and takes no other
 * action.
 */
package com.zalteza.android.ui;

import android.content.DialogInterface;

class MoreCancelListener implements DialogInterface.OnClickListener {

	final KcMoreActivity activity;
	MoreCancelListener(KcMoreActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();//关闭对话框
	}

}
