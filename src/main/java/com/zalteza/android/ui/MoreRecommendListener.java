/*
 * Click handler that opens the recommendation screen only when the owning activity's login check
 * passes and a network connection is present; otherwise it shows a long toast asking the user to
 * turn the network on.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.recommend.RecommendActivity;
import com.velnenex.tools.NetworkUtils;

class MoreRecommendListener implements View.OnClickListener {
	final KcMoreActivity activity;
	MoreRecommendListener(KcMoreActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		//推荐好友
		if(activity.checkLogin(R.string.recommend_friends_prompt)){
			// The network test runs only after the login check succeeds.
			if (!NetworkUtils.isNetworkConnected(activity.activityContext)){
				Toast.makeText(activity.activityContext, "请打开网络...", Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent(activity.activityContext, RecommendActivity.class);
				activity.startActivity(intent);
			}
		}
	}
}
