/*
 * Opens KcUpdatePwdActivity with old_goin false. It first needs a network connection, then a
 * passing checkLogin with the update-password prompt. Offline users see the no-network message.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.velnenex.tools.NetworkUtils;

class SettingUpdatePwdListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingUpdatePwdListener(SettingActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		if(NetworkUtils.isNetworkConnected(activity.activityContext)){
			if(activity.checkLogin(R.string.update_pwd_login_prompt)){
				Intent intent= new Intent();
				intent.setClass(activity.activityContext,KcUpdatePwdActivity.class);
				intent.putExtra("old_goin", false);
				activity.startActivity(intent);
			}
		}else{
			activity.helper.show(activity.getResources()
					.getString(R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
