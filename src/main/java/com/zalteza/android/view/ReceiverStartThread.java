/*
 * Background thread that switches the SIP setting on and starts the SIP engine.
 */
package com.zalteza.android.view;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.sipdroid.sipua.ui.Receiver;

class ReceiverStartThread extends Thread {

	final DialActivity activity;

	ReceiverStartThread(DialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		// Prepares a Looper on this thread so that code needing one, such as a Handler, can be
		// created during engine start.
		Looper.prepare();
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity.context).edit();
		// 同步sipdroid的设置为开启
		edit.putBoolean("on", true);
		// commit writes synchronously, so the flag is stored before the engine is started on the
		// next line.
		edit.commit();
		Receiver.engine(activity.context).startEngine();
	}
}
