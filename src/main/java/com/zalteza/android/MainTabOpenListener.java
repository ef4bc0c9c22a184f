/*
 * On click, sets the static NetPhoneMainTab.pendingTabSwitch before starting NetPhoneMainTab with
 * isNormalFlow false and pushToActivity 2, then finishes this screen.
 */
package com.zalteza.android;

import android.content.Intent;
import android.view.View;

class MainTabOpenListener implements View.OnClickListener {
	final KcHtmlActivity activity;

	MainTabOpenListener(KcHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("isNormalFlow", false);
		intent.putExtra("pushToActivity", 2);
		NetPhoneMainTab.pendingTabSwitch = true;
		intent.setClass(activity,
				NetPhoneMainTab.class);
		activity.startActivity(intent);

		activity.finish();
	}
}
