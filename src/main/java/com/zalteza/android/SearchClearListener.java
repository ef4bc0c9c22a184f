/*
 * On click, empties the search field if it has text and puts the cursor at the end, which is
 * position 0 after clearing.
 */
package com.zalteza.android;

import android.view.View;

class SearchClearListener implements View.OnClickListener {
	final KcBaseListActivity activity;

	SearchClearListener(KcBaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.searchEdit.getText().length() > 0) {
		    activity.searchEdit.setText("");
		    activity.searchEdit.setSelection(activity.searchEdit.getText().length());
		}
	}
}
