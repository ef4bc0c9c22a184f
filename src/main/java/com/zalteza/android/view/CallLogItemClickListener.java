/*
 * Dials one fixed contact when any row of the call log details list is tapped.
 */
package com.zalteza.android.view;

import android.view.View;
import android.widget.AdapterView;

import com.zalteza.android.dial.CallDialer;

class CallLogItemClickListener implements AdapterView.OnItemClickListener {

	final KcCallLogDetailsActivity activity;

	CallLogItemClickListener(KcCallLogDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position and id are ignored, so every row dials the name, number and location held by
		// the details activity.
		CallDialer.dial(activity.contactName, activity.phoneNumber, activity.location, activity.activityContext);
	}
}
