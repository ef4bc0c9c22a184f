/*
 * Dials the tapped number from a contact's details list, passing the contact name and the location
 * label at the same position.
 */
package com.zalteza.android.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.zalteza.android.dial.CallDialer;

class DetailsItemClickListener implements AdapterView.OnItemClickListener {

	final KcContactDetailsActivity activity;

	DetailsItemClickListener(KcContactDetailsActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String phoneNum = (String) activity.numbers.get(position);
		String localName = "";
		// localNames can be shorter than numbers, for example when only one LOCAL was given, so a
		// missing label becomes an empty string and the call still goes ahead.
		try {
			localName = (String) activity.localNames.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			localName = "";
		}
		CallDialer.dial(activity.name, phoneNum, localName,
				activity.activityContext);
	}

}
