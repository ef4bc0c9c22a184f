/*
 * Click handler for KcMakeMoneyActivity's button. With no recNumber, it opens the contact-picker
 * host and keeps this screen. Otherwise it sends that number straight to RecommendMain as
 * phoneList and finishes the activity.
 */
package com.zalteza.android.recommend;

import android.content.Intent;
import android.view.View;

class MakeMoneyClickListener implements View.OnClickListener {
	
	final KcMakeMoneyActivity activity;
	
	MakeMoneyClickListener(KcMakeMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(null == activity.recNumber || activity.recNumber.equals("")){
			Intent intent = new Intent();
			intent.setClass(activity.activityContext,KcContactsSelectMainActivity.class);
			activity.startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(activity.activityContext, RecommendMain.class);
			intent.putExtra("phoneList", activity.recNumber);
			intent.putExtra("nameList", " ");
			activity.startActivity(intent);
			activity.finish();
			
		}
	}

}
