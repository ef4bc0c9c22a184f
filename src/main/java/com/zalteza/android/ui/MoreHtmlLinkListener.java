/*
 * Reusable handler that opens KcHtmlActivity with the title and url fixed at construction, so one
 * class serves any number of links. No network or login check is made.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.KcHtmlActivity;

class MoreHtmlLinkListener implements View.OnClickListener {
	final KcMoreActivity activity;
	
	private final String title;
	private final String url;

	MoreHtmlLinkListener(KcMoreActivity activity,String title ,String url) {
		this.activity = activity;
		this.title = title;
		this.url = url;
	}
	public void onClick(View v) {
		//打开网页
		Intent intent = new Intent(activity.activityContext,KcHtmlActivity.class);
		intent.putExtra("title", title);
		// flag is passed as the string "false", not a boolean, as the other remote-page handlers
		// also do.
		intent.putExtra("flag", "false");
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
