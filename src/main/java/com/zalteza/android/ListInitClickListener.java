/*
 * A click listener bound to a single list activity, which ignores which view was clicked.
 */
package com.zalteza.android;

import android.view.View;

class ListInitClickListener implements View.OnClickListener {
	final KcBaseListActivity activity;

	ListInitClickListener(KcBaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any click reruns the list activity's onInitialized step.
		activity.onInitialized();
	}
}
