/*
 * Shows the bundled help page in KcHtmlActivity. The extras name a local asset URL, a fixed title
 * and a flag.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalteza.android.KcHtmlActivity;

class HelpListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	HelpListener(SettingActivity settingActivity) {
		super();
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The page loads from the app's assets through a file URL, so it needs no network check.
		bundle.putString("url", "file:///android_asset/help.html");
		bundle.putString("title", "帮助中心");
		// The flag is passed as the string "false", not as a boolean. The official-site page sends
		// the same value.
		bundle.putString("flag", "false");
		intent.putExtras(bundle);
		intent.setClass(activity.activityContext, KcHtmlActivity.class);
		activity.startActivity(intent);
	}
}
