/*
 * Back handler for KcFavourableActivity. It returns to NetPhoneMainTab with isNormalFlow false and
 * pushToActivity 2, then finishes itself.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.NetPhoneMainTab;

class FavourableBackListener implements View.OnClickListener {
	final KcFavourableActivity activity;
	FavourableBackListener(KcFavourableActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		 Intent intent = new Intent();
		 intent.putExtra("isNormalFlow", false);
		 intent.putExtra("pushToActivity", 2);
		 // Static flag, set before startActivity so it is already true when NetPhoneMainTab
		 // starts.
		 NetPhoneMainTab.pendingTabSwitch = true;
		 intent.setClass(activity, NetPhoneMainTab.class);
		 activity.startActivity(intent);
		 activity.finish();
	}
}
