package com.velnenex.tools;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class SmsObserver extends ContentObserver {

	public static SmsObserver instance = null;
	Context context;
	Handler handler = null;
	boolean registered = false;

	private SmsObserver(Context context, Handler handler) {
		super(handler);
		this.context = context.getApplicationContext();
		this.handler = handler;
	}

	public static SmsObserver getInstance(Context context, Handler handler) {
		if (instance == null) {
			instance = new SmsObserver(context, handler);
		}
		instance.handler = handler;
		return instance;
	}

	@Override
	public void onChange(boolean selfChange) {
		new Thread(new SmsCheckTask(this)).start();
	}
}
