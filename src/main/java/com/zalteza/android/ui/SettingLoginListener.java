/*
 * Opens LoginActivity from the settings screen when the network is connected. Otherwise it shows
 * the short no-network message and stays put.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.velnenex.tools.NetworkUtils;
import com.zalteza.android.sildingscreen.LoginActivity;

class SettingLoginListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingLoginListener(SettingActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		if(NetworkUtils.isNetworkConnected(activity.activityContext)){
			Intent intent= new Intent();
			intent.setClass(activity.activityContext,LoginActivity.class);
			activity.startActivity(intent);
		}else{
			activity.helper.show(activity.getResources()
					.getString(R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
