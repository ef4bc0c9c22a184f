/*
 * Dialog button handler that starts sending through the button listener's RecommendMain; this code
 * does not call dismiss on the dialog.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;

class SendConfirmListener implements DialogInterface.OnClickListener {
	final RecommendButtonListener button;

	SendConfirmListener(RecommendButtonListener button) {
		this.button = button;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		button.main.startSending();
	}
}
