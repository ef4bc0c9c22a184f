/*
 * A dialog button listener that marks one system notice as read on the main tab, whichever button
 * is pressed.
 */
package com.zalteza.android;

import android.content.DialogInterface;

class NoticeOkListener implements DialogInterface.OnClickListener {
	private final String noticeKey;
	final NetPhoneMainTab tab;

	NoticeOkListener(NetPhoneMainTab mainTab,
			String noticeKey) {
		this.tab = mainTab;
		this.noticeKey = noticeKey;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The key given at construction selects the notice; which is ignored.
		this.tab.markSysMsgRead(this.noticeKey);
	}
}
