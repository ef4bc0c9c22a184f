/*
 * Handles taps on more-menu rows. It applies the tapped item's network and login gates in that
 * order, then fires an implicit intent built from the item's action name.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.velnenex.tools.NetworkUtils;

class MoreItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final MoreActivity activity;

	MoreItemClickListener(MoreActivity moreActivity) {
		super();
		activity = moreActivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		MoreItem moreItem = (MoreItem) activity.menuItems.get(position);
		// The network check comes first. With no connection, a long toast is shown and the login
		// check never runs.
		if (moreItem.needsNetwork
				&& !NetworkUtils.isNetworkConnected(activity.activityContext)) {
			Toast.makeText(activity.activityContext, "请打开网络...",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Every login-gated item uses the same recommend-friends prompt, whichever item was
		// tapped.
		if (moreItem.needsLogin
				&& !activity.checkLogin(R.string.recommend_friends_prompt))
			return;
		String action = moreItem.action;
		// The action string selects the target through intent resolution, not an explicit class.
		Intent intent = new Intent(action);
		// Extras are optional. A null bundle just sends the intent bare.
		if (moreItem.extras != null)
			intent.putExtras(moreItem.extras);
		activity.startActivity(intent);
	}
}
