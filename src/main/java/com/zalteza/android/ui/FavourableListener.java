/*
 * Opens the favourable-offers screen from the more-menu activity. It uses an explicit intent and
 * makes no network or login check.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

class FavourableListener implements android.view.View.OnClickListener {

	final MoreActivity activity;

	FavourableListener(MoreActivity moreActivity) {
		super();
		activity = moreActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.activityContext, KcFavourableActivity.class);
		activity.startActivity(intent);
	}
}
