/*
 * Dismiss-only handler that CallDisplayOpenListener passes as the second button of the open
 * confirmation dialog; it starts nothing.
 */
package com.zalteza.android.ui;

import android.content.DialogInterface;

class CallDisplayOpenConfirmListener implements
		DialogInterface.OnClickListener {
	final CallDisplayOpenListener owner;
	CallDisplayOpenConfirmListener(CallDisplayOpenListener owner) {
	    this.owner = owner;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();//关闭对话框
	}
}
