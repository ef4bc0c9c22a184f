/*
 * Opens TicketBookingActivity once checkLogin passes, reusing the sign-in prompt string. No
 * network check is made, so it also opens offline.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.view.TicketBookingActivity;

class MoreTicketBookingListener implements View.OnClickListener {
	final KcMoreActivity activity;
	MoreTicketBookingListener(KcMoreActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		//机票预订
		if(activity.checkLogin(R.string.sign_in_login_prompt)){
			Intent intent = new Intent(activity.activityContext,TicketBookingActivity.class);
			activity.startActivity(intent);
		}
	}
}
