package com.zalteza.android;

/**
 * Hides the page-loading dialog once a page has had its time to load, so that a page that never
 * finishes cannot keep the dialog up. The sleep blocks its thread.
 */
class PageTimeoutTask implements Runnable {
	static final long TIMEOUT_MILLIS = 20000L;
	final HtmlWebViewClient client;

	PageTimeoutTask(HtmlWebViewClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(TIMEOUT_MILLIS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		client.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				client.activity.hideProgressDialog();
			}
		});
	}
}
