/*
 * Opens a recommendations web page in KcHtmlActivity when the network is connected. Otherwise it
 * shows the short no-network message. The page address carries the user's stored identifiers.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcHtmlActivity;
import com.zalteza.android.base.PrefsStore;
import com.velnenex.tools.NetworkUtils;

class MoreRecommendWebListener implements View.OnClickListener {
	final KcMoreActivity activity;
	MoreRecommendWebListener(KcMoreActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		//精品推荐
		if(NetworkUtils.isNetworkConnected(activity.activityContext)){
			Intent intent= new Intent();
			// Values are read from PrefsStore on each click and appended as-is, in the order uid,
			// pv, v, brandid, invite. For example, uid 42 and pv 3 give "...uid=42&pv=3&v=...".
			String url = "http://links.example/?id=1&uid="+PrefsStore.getPrefString(activity.activityContext, "PREFS_ID_OF_KC")+"&pv="+PrefsStore.getPrefString(activity.activityContext, "DfinePv")+"&v="+PrefsStore.getPrefString(activity.activityContext, "DfineV")+"&brandid="+PrefsStore.getPrefString(activity.activityContext, "DfineBrandid")+"&invite="+PrefsStore.getPrefString(activity.activityContext, "DfineInvite");
			intent.putExtra("flag", "false");
			intent.putExtra("url", url);
			intent.putExtra("title", "精品推荐");
			intent.setClass(activity.activityContext,KcHtmlActivity.class);
			activity.startActivity(intent);
		}else{
			activity.helper.show(activity.getResources()
					.getString(R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
