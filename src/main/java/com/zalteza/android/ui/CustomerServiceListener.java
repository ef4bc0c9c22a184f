/*
 * Opens the customer service screen when its settings row is clicked. No network or login check is
 * made first, so the screen opens in every state.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class CustomerServiceListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	CustomerServiceListener(SettingActivity settingActivity) {
		super();
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity.activityContext,
				KcCustomerServiceActivity.class);
		activity.startActivity(intent);
	}
}
