/*
 * Dismiss button of a system notice: marks the notice with this key as read on the main tab
 * without opening its page.
 */
package com.zalteza.android;

import android.content.DialogInterface;

class NoticeDismissListener implements
android.content.DialogInterface.OnClickListener {

	final NetPhoneMainTab tab;
	private final String noticeKey;
	
    NoticeDismissListener(NetPhoneMainTab tab,String noticeKey){
    	this.tab = tab;
    	this.noticeKey = noticeKey;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		tab.markSysMsgRead(noticeKey);
	}

}
