/*
 * Shows the adapter's call-or-delete dialog when a call-log row is long-pressed.
 */
package com.zalteza.android.contacts;

import android.view.View;

class CallLogLongClickListener implements View.OnLongClickListener {

	final CallLogAdapter adapter;

	private final String number;

	private final String callName;

	CallLogLongClickListener(CallLogAdapter adapter, String number,
			String callName) {
		this.adapter = adapter;
		this.number = number;
		this.callName = callName;
	}

	public boolean onLongClick(View view) {
		adapter.showCallDialog(number, callName);
		// Returning true consumes the press, so no ordinary click fires along with it.
		return true;
	}

}
