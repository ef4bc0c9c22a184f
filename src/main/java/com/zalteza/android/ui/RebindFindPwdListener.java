package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class RebindFindPwdListener implements android.view.View.OnClickListener {

	final KcRebindActivity activity;

	RebindFindPwdListener(KcRebindActivity kcrebindactivity) {
		super();
		activity = kcrebindactivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent();
		localIntent.setClass(activity.activityContext, KcFindPwdActivity.class);
		localIntent.putExtra("ungointo_forgetPwd", 2);
		activity.startActivity(localIntent);
		activity.finish();
	}
}
