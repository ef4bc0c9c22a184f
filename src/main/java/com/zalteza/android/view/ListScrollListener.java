/*
 * Scroll listener that hides the soft input as soon as the list's scroll state changes.
 */
package com.zalteza.android.view;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

	final DialActivity activity;

	ListScrollListener(DialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs on every state change, including when scrolling returns to idle.
		activity.dismissInput();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
