/*
 * Leaves the update-password screen for the find-password screen. It tags the intent with an entry
 * marker and closes the update screen.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class FindPwdFromUpdateListener implements android.view.View.OnClickListener {

	final KcUpdatePwdActivity activity;

	FindPwdFromUpdateListener(KcUpdatePwdActivity updatePwdActivity) {
		super();
		activity = updatePwdActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity.activityContext, KcFindPwdActivity.class);
		// Value 4 marks entry from the update-password screen. The rebind screen sends 2 under the
		// same key.
		intent.putExtra("ungointo_forgetPwd", 4);
		activity.startActivity(intent);
		// finish() removes the update screen, so going back from find-password does not return to
		// it.
		activity.finish();
	}
}
