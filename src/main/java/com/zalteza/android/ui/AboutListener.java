/*
 * Opens the about screen when its row is clicked. It builds an explicit intent from the settings
 * activity's context and starts that intent from the same activity.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class AboutListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	AboutListener(SettingActivity settingActivity) {
		super();
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity.activityContext, KcAboutActivity.class);
		activity.startActivity(intent);
	}
}
