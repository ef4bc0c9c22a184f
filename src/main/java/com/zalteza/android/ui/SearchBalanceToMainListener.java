/*
 * Returns from the balance screen to the main tab activity. It asks for a non-normal flow with
 * pushToActivity set to 2.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.NetPhoneMainTab;

class SearchBalanceToMainListener implements android.view.View.OnClickListener {

	final KcSearchBalanceActivity activity;

	SearchBalanceToMainListener(KcSearchBalanceActivity searchBalanceActivity) {
		super();
		activity = searchBalanceActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("isNormalFlow", false);
		intent.putExtra("pushToActivity", 2);
		// The static flag is set before startActivity, so it is already true when NetPhoneMainTab
		// reads its start-up state.
		NetPhoneMainTab.pendingTabSwitch = true;
		intent.setClass(activity.context, NetPhoneMainTab.class);
		activity.startActivity(intent);
	}
}
