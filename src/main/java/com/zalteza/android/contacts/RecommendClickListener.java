/*
 * Opens RecommendActivity for the contact and passes, as recNumber, the first of its numbers that
 * KcUtil.isMobileNumber accepts. When no number is accepted, no extra is added and the screen
 * starts without a preset number.
 */
package com.zalteza.android.contacts;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.KcUtil;
import com.zalteza.android.recommend.RecommendActivity;

class RecommendClickListener implements View.OnClickListener {

	final KcContactDetailsActivity activity;

	RecommendClickListener(KcContactDetailsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		String recNumber = "";
		// The scan runs in list order and stops at the first match, so if isMobileNumber rejects
		// the first entry and accepts the next two, the second entry is sent.
		for (int i = 0; i < activity.numbers.size(); i++) {
			if (KcUtil
					.isMobileNumber((String) activity.numbers.get(i))) {
				recNumber = (String) activity.numbers.get(i);
				break;
			}
		}
		Intent intent = new Intent();
		intent.setClass(activity.activityContext, RecommendActivity.class);
		if (recNumber.equals("")) {
			activity.startActivity(intent);
		} else {
			intent.putExtra("recNumber", recNumber);
			activity.startActivity(intent);
		}
	}

}
