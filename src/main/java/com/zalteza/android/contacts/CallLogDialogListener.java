/*
 * Handles the long-press dialog of a call-log row: choice 0 dials the row's number, and any other
 * choice deletes the log for that number through CoreService. To dial, it searches
 * CoreService.cachedList again for the group whose first item has this number, and takes the name
 * and label from that group.
 */
package com.zalteza.android.contacts;

import android.content.DialogInterface;

import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.dial.CallDialer;
import com.zalteza.android.service.CoreService;

class CallLogDialogListener implements DialogInterface.OnClickListener {

	final CallLogAdapter adapter;

	private final String number;

	CallLogDialogListener(CallLogAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			if (number != null) {
				// The pressed row's group: the one whose number this dialog was opened for.
				for (Object group : CoreService.cachedList) {
					CallLogGroup callLogGroup = (CallLogGroup) group;
					CallLogItem callLogItem = callLogGroup.firstItem();
					if (number.equals(callLogItem.callNumber)) {
						CallDialer.dial(callLogItem.callName, callLogItem.callNumber,
								callLogGroup.getLabel(), adapter.context);
						break;
					}
				}
			}
		} else
			CoreService.deleteCallLog(adapter.context, number);
	}

}
