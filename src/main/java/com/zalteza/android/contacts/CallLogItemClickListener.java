/*
 * Opens the call-log details screen for a tapped row by passing the position it was bound with to
 * the adapter's openDetail.
 */
package com.zalteza.android.contacts;

import android.view.View;

class CallLogItemClickListener implements View.OnClickListener {

	final CallLogAdapter adapter;

	private final int position;

	CallLogItemClickListener(CallLogAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		adapter.openDetail(position);
	}

}
