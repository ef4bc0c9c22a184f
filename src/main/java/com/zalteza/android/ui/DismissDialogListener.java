/*
 * Dialog button listener for the upgrade activity. Whichever button is pressed, it only dismisses
 * the dialog.
 */
package com.zalteza.android.ui;

import android.content.DialogInterface;

class DismissDialogListener extends KcUpgradeActivity.DismissListener {

	final KcUpgradeActivity upgradeActivity;

	DismissDialogListener(KcUpgradeActivity outerActivity,
			KcUpgradeActivity activity) {
		// DismissListener is an inner class of KcUpgradeActivity, so its constructor needs an
		// enclosing instance. outerActivity.super() supplies one.
		outerActivity.super();
		upgradeActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
