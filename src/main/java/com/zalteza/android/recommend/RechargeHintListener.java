/*
 * On a dialog button click, opens an SMS to the activity's receiverNumber with a fixed Chinese
 * message through launchSmsTo, then finishes the activity.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;

class RechargeHintListener implements DialogInterface.OnClickListener {
	final RecommendToRechargeActivity activity;

	RechargeHintListener(RecommendToRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RecommendToRechargeActivity.launchSmsTo(activity,
				activity.receiverNumber,
				"亲，省钱电话又搞活动咯！优惠多多，充值更有惊喜大礼。");
		activity.finish();
	}
}
