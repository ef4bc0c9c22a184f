/*
 * Background thread that turns dial mode on. It stores the default preference "on" as true, then
 * starts the engine obtained from Receiver. The preference is committed before startEngine runs.
 */
package com.zalteza.android.ui;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.sipdroid.sipua.ui.Receiver;

/**
 * 启动开启拨号模式线程；
 */

class DialModeEnableThread extends Thread {
	final DialModeActivity activity;
	DialModeEnableThread(DialModeActivity activity){
		this.activity = activity;
	}
	public void run() {
		super.run();
		// Prepares a Looper for this thread; Looper.loop is never called, so no messages are
		// processed here.
		Looper.prepare();
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity.activityContext);
		SharedPreferences.Editor ed = p.edit();
		ed.putBoolean("on", true);
		// commit writes synchronously, so the flag is saved before the engine starts.
		ed.commit();
        Receiver.engine(activity.activityContext).startEngine();
	}  
}
