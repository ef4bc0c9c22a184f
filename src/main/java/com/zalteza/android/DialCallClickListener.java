/*
 * Click handler that sends a com.zalteza.android.dial.call broadcast from the main tab; any
 * receiver registered for that action handles it.
 */
package com.zalteza.android;

import android.content.Intent;
import android.view.View;

class DialCallClickListener implements View.OnClickListener{
	
	final NetPhoneMainTab tab;
	
	DialCallClickListener(NetPhoneMainTab tab){
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		Intent dialIntent = new Intent("com.zalteza.android.dial.call");
		// 发送外拨广播
		tab.sendBroadcast(dialIntent);
	}

}
