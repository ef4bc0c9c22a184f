/*
 * Dismiss-only handler that CallDisplayStopListener passes as the second button of the stop
 * confirmation dialog; it starts nothing.
 */
package com.zalteza.android.ui;

import android.content.DialogInterface;

class CallDisplayStopConfirmListener implements
		DialogInterface.OnClickListener {
	final CallDisplayStopListener owner;
	CallDisplayStopConfirmListener(CallDisplayStopListener owner) {
	    this.owner = owner;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();//关闭对话框
	}
}
