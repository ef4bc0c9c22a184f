/*
 * Ties a WebView's page lifecycle to KcHtmlActivity. Each page start logs the URL, shows a loading
 * dialog and starts a PageTimeoutTask on a new thread. Each finish hides the dialog and shows
 * webButton when the flag is "true". Clicked links load in the same view.
 */
package com.zalteza.android;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalteza.android.base.Logger;

class HtmlWebViewClient extends WebViewClient {
			final KcHtmlActivity activity;

			HtmlWebViewClient(KcHtmlActivity activity, String flag) {
				this.activity = activity;
				this.showButtonFlag = flag;
			}

			private final String showButtonFlag;

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					activity.hideProgressDialog();
					// A null flag throws here and lands in the catch, after the dialog has already
					// been hidden.
					if (showButtonFlag.equals("true")) {
						activity.webButton.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.info(
						"KcHtmlActivity",
						url);

				view.loadUrl(url);
				 
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logger.info(
						"KcHtmlActivity",
						url);

				try {
					activity.showLoading("正在加载页面，请稍候...");
				} catch (Exception e) {
					e.printStackTrace();
				}

				new Thread(new PageTimeoutTask(this)).start();
			}
		}
