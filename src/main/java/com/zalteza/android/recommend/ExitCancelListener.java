/*
 * Dialog button handler that dismisses the clicked dialog and then finishes the RecommendMain
 * activity it was given.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
	final RecommendMain main;

	ExitCancelListener(RecommendMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		main.finish();
	}
}
