package com.zalteza.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.AppConfig;

/**
 * Shows AppConfig.currentStatus in a dialog on each broadcast. The dialog is built on
 * tab.tabContext, not on the receiver's context.
 */
class AlertMessageReceiver extends BroadcastReceiver{
	
	final NetPhoneMainTab tab;
	
	AlertMessageReceiver(NetPhoneMainTab tab){
		this.tab = tab;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null or empty status shows nothing.
		if (AppConfig.currentStatus!=null && !"".equals(AppConfig.currentStatus)){
    		AlertDialog.Builder aBuilder = new AlertDialog.Builder(tab.tabContext);
    		aBuilder.setTitle(R.string.lb_alter);
    		aBuilder.setMessage(AppConfig.currentStatus);
    		aBuilder.setPositiveButton("确定", new AlertConfirmListener(this));
    		aBuilder.show();
    	}
	}

}
