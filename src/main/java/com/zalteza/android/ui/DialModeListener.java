/*
 * Opens the dial-mode screen from settings with an explicit intent. Unlike several sibling rows,
 * it makes no network or login check first.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class DialModeListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	DialModeListener(SettingActivity settingActivity) {
		super();
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();

		intent.setClass(activity.activityContext, DialModeActivity.class);

		activity.startActivity(intent);
	}
}
