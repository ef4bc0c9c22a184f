/*
 * Opens the call-display screen from settings. When no network is connected, it returns early with
 * a short toast. Otherwise it runs the login check first.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.velnenex.tools.NetworkUtils;

class CallDisplayListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	CallDisplayListener(SettingActivity settingActivity) {
		super();
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		if (!NetworkUtils.isNetworkConnected(activity.activityContext)) {
			activity.helper.show(activity.getResources().getString(R.string.not_network_connon_msg),
					Toast.LENGTH_SHORT);
			return;
		}
		// The call-display prompt is passed to the login check. The screen starts only when that
		// check returns true.
		if (activity.checkLogin(R.string.call_display_login_prompt)) {
			Intent intent = new Intent();
			intent.setClass(activity.activityContext, KcCallDisplayActivity.class);
			activity.startActivity(intent);
		}
	}
}
