/*
 * Passes a page's download link to the system as an ACTION_VIEW intent started from the activity.
 */
package com.zalteza.android;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link of a page on to the system, which offers an app to fetch it.
 */
class HtmlDownloadListener implements DownloadListener {
	final KcHtmlActivity activity;

	HtmlDownloadListener(KcHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// Only the url is used; user agent, content disposition, MIME type and length are ignored.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
