/*
 * Opens ChargeShareActivity from the More screen. It needs checkLogin to pass with the
 * charge-share prompt and a network connection. Offline users see a long toast instead.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.view.ChargeShareActivity;
import com.velnenex.tools.NetworkUtils;

class MoreChargeShareListener implements View.OnClickListener {
	final KcMoreActivity activity;
	MoreChargeShareListener(KcMoreActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		//话费分享宝
		if(activity.checkLogin(R.string.chargeshare_prompt)){
			// Login is checked before connectivity, so a logged-out user gets the login prompt
			// even when offline.
			if (!NetworkUtils.isNetworkConnected(activity.activityContext)){
				Toast.makeText(activity.activityContext, "请打开网络...", Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent();
				intent.setClass(activity.activityContext, ChargeShareActivity.class);
				activity.startActivity(intent);
			}
		}
	}
}
