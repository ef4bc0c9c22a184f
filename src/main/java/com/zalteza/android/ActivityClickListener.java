/*
 * View click handler that makes the held KcBaseActivity close itself through finishActivity.
 */
package com.zalteza.android;

import android.view.View;

class ActivityClickListener implements View.OnClickListener{
	
	final KcBaseActivity activity;
	
	ActivityClickListener(KcBaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishActivity();
	}

}
