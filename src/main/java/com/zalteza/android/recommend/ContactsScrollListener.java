/*
 * Scroll listener that KcContactsSelectActivity attaches to its contact list. It keeps a reference
 * to that activity, and both callbacks take no action.
 */
package com.zalteza.android.recommend;

import android.widget.AbsListView;

class ContactsScrollListener implements AbsListView.OnScrollListener {

	final KcContactsSelectActivity activity;

	ContactsScrollListener(KcContactsSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
