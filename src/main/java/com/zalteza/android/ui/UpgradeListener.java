package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class UpgradeListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	UpgradeListener(SettingActivity settingactivity) {
		super();
		activity = settingactivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent();
		localIntent.setClass(activity.activityContext,
				KcUpgradeActivity.class);
		activity.startActivity(localIntent);
	}
}
