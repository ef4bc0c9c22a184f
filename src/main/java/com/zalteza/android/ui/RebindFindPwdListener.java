/*
 * Leaves the rebind screen for the find-password screen. It tags the intent with an entry marker
 * and closes the rebind screen.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class RebindFindPwdListener implements android.view.View.OnClickListener {

	final KcRebindActivity activity;

	RebindFindPwdListener(KcRebindActivity rebindActivity) {
		super();
		activity = rebindActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity.activityContext, KcFindPwdActivity.class);
		// Value 2 marks entry from the rebind screen. The update-password path sends 4 under the
		// same key.
		intent.putExtra("ungointo_forgetPwd", 2);
		activity.startActivity(intent);
		activity.finish();
	}
}
