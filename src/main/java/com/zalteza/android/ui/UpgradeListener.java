/*
 * Opens KcUpgradeActivity from the settings upgrade row. That row is visible only when
 * SettingActivity's prefTextFifteen check passes.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class UpgradeListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	UpgradeListener(SettingActivity settingActivity) {
		super();
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity.activityContext,
				KcUpgradeActivity.class);
		activity.startActivity(intent);
	}
}
