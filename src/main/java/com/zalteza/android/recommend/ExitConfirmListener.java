/*
 * Dismisses the clicked dialog, then finishes the RecommendMain it holds, whatever button index is
 * passed.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final RecommendMain main;

	ExitConfirmListener(RecommendMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		main.finish();
	}
}
