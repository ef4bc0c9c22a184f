/*
 * Opens KcFindPwdActivity when the network is connected, passing ungointo_forgetPwd as 3; no login
 * is required. Offline users get the short no-network message.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.velnenex.tools.NetworkUtils;
import com.qwt.sqdh.hc.R;

class SettingFindPwdListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingFindPwdListener(SettingActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		if(NetworkUtils.isNetworkConnected(activity.activityContext)){
			Intent intent= new Intent();
			intent.setClass(activity.activityContext,KcFindPwdActivity.class);
			intent.putExtra("ungointo_forgetPwd", 3);
			activity.startActivity(intent);
		}else{
			activity.helper.show(activity.getResources()
					.getString(R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
