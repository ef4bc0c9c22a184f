package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.NetPhoneMainTab;

class SearchBalanceToMainListener implements android.view.View.OnClickListener {

	final KcSearchBalanceActivity activity;

	SearchBalanceToMainListener(KcSearchBalanceActivity kcsearchbalanceactivity) {
		super();
		activity = kcsearchbalanceactivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent();
		localIntent.putExtra("isNormalFlow", false);
		localIntent.putExtra("pushToActivity", 2);
		NetPhoneMainTab.pendingTabSwitch = true;
		localIntent.setClass(activity.context, NetPhoneMainTab.class);
		activity.startActivity(localIntent);
	}
}
