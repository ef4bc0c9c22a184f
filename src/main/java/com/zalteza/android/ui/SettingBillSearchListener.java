/*
 * Opens the rates page through CallDialer.openBillPage. It needs a network connection and then a
 * passing checkLogin with the bill-search prompt. Offline users get the no-network message.
 */
package com.zalteza.android.ui;

import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.dial.CallDialer;
import com.velnenex.tools.NetworkUtils;

class SettingBillSearchListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingBillSearchListener(SettingActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		if(NetworkUtils.isNetworkConnected(activity.activityContext)){
			
			//查询资费
			if(activity.checkLogin(R.string.seach_bill_login_prompt)){
				CallDialer.openBillPage(activity.activityContext);
			}
		}else{
			activity.helper.show(activity.getResources()
					.getString(R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
