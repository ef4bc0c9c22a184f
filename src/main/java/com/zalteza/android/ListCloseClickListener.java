/*
 * A click listener bound to a single list activity, which ignores the view that was clicked.
 */
package com.zalteza.android;

import android.view.View;

class ListCloseClickListener implements View.OnClickListener {
	final KcBaseListActivity activity;

	ListCloseClickListener(KcBaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any click closes the list activity through its closeActivity method.
		activity.closeActivity();
	}
}
