/*
 * A static wrapper around one AsyncHttpClient, so every GET shares that client's connection pool,
 * thread pool and settings.
 */
package com.velnenex.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * Sends asynchronous HTTP requests through one shared AsyncHttpClient (android-async-http).
 * The response handler is called back on the looper of the thread that created it.
 */
public class RequestDispatcher {

	/**
	 * A single shared client, so any setting changed on it applies to all later requests.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * GET url with the params appended as the query string.
	 */
	public static RequestHandle get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// The returned handle can cancel the request; the result arrives only through
		// responseHandler.
		return client.get(url, params, responseHandler);
	}
}
