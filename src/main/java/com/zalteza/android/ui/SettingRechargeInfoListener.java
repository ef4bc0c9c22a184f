/*
 * Shows the recharge page bundled in the app assets in KcHtmlActivity, with no network check. The
 * extras go in a Bundle with flag as the string "true", unlike the remote pages, which pass
 * "false".
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalteza.android.KcHtmlActivity;

class SettingRechargeInfoListener implements View.OnClickListener  {
	final SettingActivity activity;
	SettingRechargeInfoListener(SettingActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		Intent intent= new Intent();
		Bundle extras  = new Bundle();  
	    extras.putString("url", "file:///android_asset/recharge.html");
	    extras.putString("title", "充值说明");
	    extras.putString("flag", "true");
	    intent.putExtras(extras);
		intent.setClass(activity.activityContext,KcHtmlActivity.class);
		activity.startActivity(intent);
	}
}
