package com.zalteza.android;

import android.content.DialogInterface;

class ServicePhoneRetryListener implements DialogInterface.OnClickListener {
	private final String phone;
	final NetPhoneMainTab tab;

	ServicePhoneRetryListener(NetPhoneMainTab mainTab,
			String phone) {
		this.tab = mainTab;
		this.phone = phone;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.tab.markSysMsgRead(this.phone);
	}
}
