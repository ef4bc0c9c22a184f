package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.velnenex.tools.NetworkUtils;

class MoreItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final MoreActivity activity;

	MoreItemClickListener(MoreActivity moreactivity) {
		super();
		activity = moreactivity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		MoreItem moreitem = (MoreItem) activity.menuItems.get(i);
		if (moreitem.needsNetwork
				&& !NetworkUtils.isNetworkConnected(activity.activityContext)) {
			Toast.makeText(activity.activityContext, "请打开网络...",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (moreitem.needsLogin
				&& !activity.checkLogin(R.string.recommend_friends_prompt))
			return;
		String action = moreitem.action;
		Intent intent = new Intent(action);
		if (moreitem.extras != null)
			intent.putExtras(moreitem.extras);
		activity.startActivity(intent);
	}
}
