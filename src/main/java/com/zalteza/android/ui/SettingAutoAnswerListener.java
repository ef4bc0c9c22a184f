/*
 * Opens AutoAnswerSetting from the settings screen with no network or login check.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class SettingAutoAnswerListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingAutoAnswerListener(SettingActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		//跳转到自动接通设置界面
		Intent intent = new Intent();
		intent.setClass(activity.activityContext, AutoAnswerSetting.class);
		activity.startActivity(intent);
	}
}
