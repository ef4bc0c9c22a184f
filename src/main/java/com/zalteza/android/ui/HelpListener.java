package com.zalteza.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalteza.android.KcHtmlActivity;

class HelpListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	HelpListener(SettingActivity settingactivity) {
		super();
		activity = settingactivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent();
		Bundle localBundle = new Bundle();
		localBundle.putString("url", "file:///android_asset/help.html");
		localBundle.putString("title", "帮助中心");
		localBundle.putString("flag", "false");
		localIntent.putExtras(localBundle);
		localIntent.setClass(activity.activityContext, KcHtmlActivity.class);
		activity.startActivity(localIntent);
	}
}
