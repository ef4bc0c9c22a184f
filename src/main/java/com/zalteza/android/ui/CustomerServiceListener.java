package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class CustomerServiceListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	CustomerServiceListener(SettingActivity settingactivity) {
		super();
		activity = settingactivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent();
		localIntent.setClass(activity.activityContext,
				KcCustomerServiceActivity.class);
		activity.startActivity(localIntent);
	}
}
