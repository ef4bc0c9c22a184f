/*
 * Dialog button handler that finishes the given RecommendToRechargeActivity without calling
 * dismiss on the dialog itself; the which argument is ignored.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;

class RechargeCloseListener implements DialogInterface.OnClickListener {
	final RecommendToRechargeActivity activity;

	RechargeCloseListener(RecommendToRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
