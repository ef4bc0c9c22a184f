package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class AboutListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	AboutListener(SettingActivity settingactivity) {
		super();
		activity = settingactivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent(activity.activityContext, KcAboutActivity.class);
		activity.startActivity(localIntent);
	}
}
