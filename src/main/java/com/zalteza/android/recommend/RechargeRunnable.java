/*
 * Runnable that calls rechargeInvite with the activity's receiverNumber as read when it runs, not
 * when it is constructed.
 */
package com.zalteza.android.recommend;

class RechargeRunnable implements Runnable {
	final RecommendToRechargeActivity activity;

	RechargeRunnable(RecommendToRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.rechargeInvite(activity.receiverNumber);
	}
}
