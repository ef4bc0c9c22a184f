/*
 * On any dialog button click, closes the dialog and finishes the RecommendMain activity passed to
 * the constructor.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;

class ExitDismissListener implements DialogInterface.OnClickListener {
	final RecommendMain main;

	ExitDismissListener(RecommendMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		main.finish();
	}
}
