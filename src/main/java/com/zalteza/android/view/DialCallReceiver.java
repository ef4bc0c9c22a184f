/*
 * Broadcast receiver for DialActivity that handles two actions. The dial action validates the
 * typed number and dials it, or dials the contact shown first in the list. The show calllog action
 * forwards message 2 to the call log handler.
 */
package com.zalteza.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcUtil;
import com.zalteza.android.dial.CallDialer;
import org.contacts.model.CallRecord;

class DialCallReceiver extends BroadcastReceiver {

	final DialActivity activity;

	DialCallReceiver(DialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action != null && action.equals("com.zalteza.android.dial.call")) {

			String number = activity.phoneNumberInput.getText().toString().trim();
			// Fewer than three characters, or any '*' or '#', is rejected. Empty input is dropped
			// silently, with no toast.
			if (number.length() < 3 || number.contains("*") || number.contains("#")) {
				if (number.length() > 0) {
					Toast.makeText(activity, activity.getResources().getString(R.string.invalide_phone),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A '+' is allowed only as the first character, so "+8613" passes and "86+13" is
				// rejected.
				if (number.contains("+") && number.indexOf("+") > 0) {
					Toast.makeText(activity, activity.getResources().getString(R.string.invalide_phone),
							Toast.LENGTH_SHORT).show();
				} else {
					boolean success = false;
					String clearBlankNumber = number.trim();
					if (KcUtil.isMobileNumber(clearBlankNumber)) {
						CallRecord callrecord = null;
						try {
							// When the list's first item is a CallRecord, that record's number is
							// dialed instead of the typed text.
							callrecord = (CallRecord) activity.contactListView.getAdapter().getItem(0);
						} catch (Exception ex) {
							// no matching record: dial the typed number instead
						} finally {
							if (callrecord != null) {
								success = CallDialer.dial(callrecord.name, callrecord.phone, callrecord.location,
										activity.context);
							} else {
								success = CallDialer.dial("", clearBlankNumber, "", activity.context);
							}
						}
					} else {
						activity.helper.show(activity.getResources().getString(R.string.invalide_phone),
								Toast.LENGTH_SHORT);
					}
					// The input is cleared only when CallDialer reports the call was placed.
					if (success) {
						activity.phoneNumberInput.setText("");
					}
				}
			}
		} else if (action.equals("com.zalteza.android.show.calllog")) {
			activity.callLogHandler.sendEmptyMessage(2);
		}

	}
}
