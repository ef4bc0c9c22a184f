/*
 * Opens KcSigninFirstActivity. The network is checked before login, the reverse of the
 * charge-share and recommend handlers, so an offline user sees the no-network message and never
 * the login prompt.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.velnenex.tools.NetworkUtils;

class MoreSigninListener implements View.OnClickListener {
	final KcMoreActivity activity;
	MoreSigninListener(KcMoreActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		if(NetworkUtils.isNetworkConnected(activity.activityContext)){
			//签到领免费
			if(activity.checkLogin(R.string.sign_in_login_prompt)){
				Intent intent = new Intent(activity.activityContext,KcSigninFirstActivity.class);
				activity.startActivity(intent);
			}
		}else{
			activity.helper.show(activity.getResources()
					.getString(R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
