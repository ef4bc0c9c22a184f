package com.zalteza.android.ui;

import android.content.DialogInterface;

class DismissDialogListener extends KcUpgradeActivity.DismissListener {

	final KcUpgradeActivity upgradeActivity;

	DismissDialogListener(KcUpgradeActivity outerActivity,
			KcUpgradeActivity kcupgradeactivity) {
		outerActivity.super();
		upgradeActivity = kcupgradeactivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
