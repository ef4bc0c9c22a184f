/*
 * Opens the balance screen from settings. It first checks the network connection, then login.
 * Without a network, it shows a short toast and never prompts for login.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.velnenex.tools.NetworkUtils;

class SearchBalanceListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	SearchBalanceListener(SettingActivity settingActivity) {
		super();
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		if (NetworkUtils.isNetworkConnected(activity.activityContext)) {
			// checkLogin gets the balance prompt resource. The screen starts only when that check
			// returns true.
			if (activity.checkLogin(R.string.seach_balance_login_prompt)) {
				Intent intent = new Intent();
				intent
						.setClass(activity.activityContext, KcSearchBalanceActivity.class);
				activity.startActivity(intent);
			}
		} else
			activity.helper.show(activity.getResources().getString(R.string.not_network_connon_msg),
					Toast.LENGTH_SHORT);
	}
}
