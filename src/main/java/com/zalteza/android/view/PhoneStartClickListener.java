/*
 * Starts PhoneListenerService with the spinner's selected number and the repeat and handsfree
 * options.
 */
package com.zalteza.android.view;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.service.PhoneListenerService;

class PhoneStartClickListener implements View.OnClickListener {

	final TicketBookingActivity activity;
	
	PhoneStartClickListener(TicketBookingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		boolean callTimes = activity.callTimesBox.isChecked();
		boolean handsfree = activity.handsfreeBox.isChecked();
		// With PhoneSpinnerAdapter, the selected item is the number string of a PhoneEntry,
		// without its region.
		String phoneNum = activity.phoneSpinner.getSelectedItem().toString();
		Intent it = new Intent(activity, PhoneListenerService.class);
		it.putExtra("phoneNUM", phoneNum);
		it.putExtra("isRepeat", callTimes);
		it.putExtra("isHandsfree", handsfree);
		// The extra keys phoneNUM, isRepeat and isHandsfree are what the service must read.
		activity.startService(it);
	}

}
