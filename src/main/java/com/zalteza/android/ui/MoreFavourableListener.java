/*
 * Opens KcFavourableActivity when the network is connected; otherwise it shows the short
 * no-network message. No login check is made, unlike several sibling handlers.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.velnenex.tools.NetworkUtils;

class MoreFavourableListener implements View.OnClickListener {
	final KcMoreActivity activity;
	MoreFavourableListener(KcMoreActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		if(NetworkUtils.isNetworkConnected(activity.activityContext)){
			//优惠活动
			Intent intent = new Intent(activity.activityContext,KcFavourableActivity.class);
			activity.startActivity(intent);
		}else{
			activity.helper.show(activity.getResources()
					.getString(R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
