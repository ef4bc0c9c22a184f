package com.zalteza.android;

import android.content.DialogInterface;

import com.zalteza.android.base.ApkUpdater;
import com.zalteza.android.base.PrefsStore;

class DialogConfirmListener implements DialogInterface.OnClickListener{
	
	final NetPhoneMainTab tab;
	
	DialogConfirmListener(NetPhoneMainTab tab){
		this.tab = tab;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Uses the URL held in PrefsStore.prefTextFifteen at the moment of the click.
		new ApkUpdater(tab.tabContext).startDownload(PrefsStore.prefTextFifteen);
	}
}
