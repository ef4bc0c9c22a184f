/*
 * Dismiss-only handler that CallDisplayCancelListener passes as the second button of the cancel
 * confirmation dialog; it starts no operation.
 */
package com.zalteza.android.ui;

import android.content.DialogInterface;

class CallDisplayCancelConfirmListener implements
		DialogInterface.OnClickListener {
	final CallDisplayCancelListener owner;
	CallDisplayCancelConfirmListener(CallDisplayCancelListener owner) {
	    this.owner = owner;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();//关闭对话框
	}
}
