package com.zalteza.android.ui;

import android.view.View;

class CheckUpgradeListener implements android.view.View.OnClickListener {

	final KcUpgradeActivity activity;

	CheckUpgradeListener(KcUpgradeActivity kcupgradeactivity) {
		super();
		activity = kcupgradeactivity;
	}

	@Override
	public void onClick(View paramView) {
		activity.showLoading("正在检查版本，请稍候...");
		KcUpgradeActivity.handler.sendEmptyMessageDelayed(0, 2000L);
	}
}
