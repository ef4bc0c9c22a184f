/*
 * Open button of a system notice: marks the notice as read on the main tab, then starts
 * KcHtmlActivity with the notice URL, a fixed system-announcement title and flag "false". These
 * are the same url, title and flag extras that SplashActivity passes for its help page.
 */
package com.zalteza.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class NoticeOpenListener implements
		android.content.DialogInterface.OnClickListener {
	
	final NetPhoneMainTab tab;
	private final String noticeKey;
	private final String noticeUrl;
	
	NoticeOpenListener(NetPhoneMainTab tab,String noticeKey,String noticeUrl){
		this.tab = tab;
		this.noticeKey = noticeKey;
		this.noticeUrl = noticeUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		tab.markSysMsgRead(noticeKey);
		Intent intent = new Intent();
		Bundle parms = new Bundle();
		parms.putString("url", noticeUrl);
		parms.putString("title", "系统公告");
		parms.putString("flag", "false");
		intent.putExtras(parms);
		intent.setClass(tab.tabContext, KcHtmlActivity.class);
		tab.startActivity(intent);
	}	

}
