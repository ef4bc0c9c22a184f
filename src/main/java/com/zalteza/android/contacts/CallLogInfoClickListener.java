/*
 * Dials a call-log row's number when its more-info area is tapped, taking the label from the group
 * at the stored position in CoreService.cachedList and doing nothing for a row without a number.
 */
package com.zalteza.android.contacts;

import android.view.View;

import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.dial.CallDialer;
import com.zalteza.android.service.CoreService;

class CallLogInfoClickListener implements View.OnClickListener {

	final CallLogAdapter adapter;

	private final String number;

	private final int position;

	private final String callName;

	CallLogInfoClickListener(CallLogAdapter adapter, String number,
			int position, String callName) {
		this.adapter = adapter;
		this.number = number;
		this.position = position;
		this.callName = callName;
	}

	public void onClick(View view) {

		if (number != null) {
			String label = ((CallLogGroup) CoreService.cachedList.get(position)).getLabel();
			CallDialer.dial(callName, number, label, adapter.context);
		}
	}

}
