/*
 * On click, shows a loading message and then posts message 0 to KcUpgradeActivity's static
 * handler. The handler receives the message only after a 2000 ms delay, and the loading text stays
 * up meanwhile.
 */
package com.zalteza.android.ui;

import android.view.View;

class CheckUpgradeListener implements android.view.View.OnClickListener {

	final KcUpgradeActivity activity;

	CheckUpgradeListener(KcUpgradeActivity upgradeActivity) {
		super();
		activity = upgradeActivity;
	}

	@Override
	public void onClick(View view) {
		activity.showLoading("正在检查版本，请稍候...");
		KcUpgradeActivity.handler.sendEmptyMessageDelayed(0, 2000L);
	}
}
