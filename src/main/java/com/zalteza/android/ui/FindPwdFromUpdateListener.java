package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class FindPwdFromUpdateListener implements android.view.View.OnClickListener {

	final KcUpdatePwdActivity activity;

	FindPwdFromUpdateListener(KcUpdatePwdActivity kcupdatepwdactivity) {
		super();
		activity = kcupdatepwdactivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent();
		localIntent.setClass(activity.activityContext, KcFindPwdActivity.class);
		localIntent.putExtra("ungointo_forgetPwd", 4);
		activity.startActivity(localIntent);
		activity.finish();
	}
}
