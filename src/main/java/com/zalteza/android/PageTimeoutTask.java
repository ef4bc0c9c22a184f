/*
 * Each run schedules a single hide of the loading dialog on the main looper after TIMEOUT_MILLIS.
 */
package com.zalteza.android;

import android.os.Handler;
import android.os.Looper;

/**
 * Hides the page-loading dialog once a page has had its time to load, so that a page that never
 * finishes cannot keep the dialog up. The wait runs on the main looper's clock.
 */
class PageTimeoutTask implements Runnable {
	static final long TIMEOUT_MILLIS = 20000L;
	final HtmlWebViewClient client;

	PageTimeoutTask(HtmlWebViewClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		// run only schedules the hide. Nothing cancels it, so the dialog is hidden after 20
		// seconds even if the page finished sooner.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				client.activity.hideProgressDialog();
			}
		}, TIMEOUT_MILLIS);
	}
}
