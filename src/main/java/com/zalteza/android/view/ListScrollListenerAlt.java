package com.zalteza.android.view;

import android.widget.AbsListView;

class ListScrollListenerAlt implements AbsListView.OnScrollListener {

	final DialActivity activity;

	ListScrollListenerAlt(DialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.dismissInput();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
