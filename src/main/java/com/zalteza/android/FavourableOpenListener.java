/*
 * On click, finishes the HTML screen and then starts KcFavourableActivity, with the activity's
 * activityContext as the intent's source context.
 */
package com.zalteza.android;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.ui.KcFavourableActivity;

class FavourableOpenListener implements View.OnClickListener {
	final KcHtmlActivity activity;

	FavourableOpenListener(KcHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		
		Intent intent = new Intent();
		intent.setClass(activity.activityContext,
				KcFavourableActivity.class);
		activity.startActivity(intent);

	}
}
