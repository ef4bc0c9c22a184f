/*
 * Exercises KcHtmlActivity by calling its WebViewClient, download listener and key handling
 * directly, since Robolectric's WebView loads nothing. Each test opens the page with url, title
 * and flag extras, and reads loaded URLs, back calls and listeners from the WebView's shadow. The
 * host rule supplies the clock for the loading timeout and records intents that leave the app.
 */
package com.zalteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Issue 10: the web page screen, driven the way the WebView would call it. */
@RunWith(RobolectricTestRunner.class)
public class HtmlPageTest {
	@Rule
	public final AppHost host = new AppHost();

	/**
	 * All three extras are strings; flag "true" is the case whose page shows the recharge button.
	 */
	private KcHtmlActivity page(String url, String title, String flag) {
		return host.open(KcHtmlActivity.class,
				new Intent().putExtra("url", url).putExtra("title", title).putExtra("flag", flag));
	}

	/**
	 * Null unless the latest dialog is still open, so tests can tell whether the loading dialog
	 * closed.
	 */
	private static Dialog loading() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void rechargeNotesLoadWithADialogThenOfferTheRechargeTab() {
		host.loggedIn("13800138000", "123456", 2000);
		String url = "file:///android_asset/recharge.html";
		KcHtmlActivity page = page(url, "充值说明", "true");
		WebView web = page.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(url, shadow.getLastLoadedUrl());
		assertEquals("充值说明", ((TextView) page.findViewById(R.id.sys_title_txt)).getText().toString());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		WebViewClient client = shadow.getWebViewClient();
		// Page start opens the loading dialog, and page finish closes it.
		client.onPageStarted(web, url, null);
		assertEquals("正在加载页面，请稍候...", shadowOf((android.app.AlertDialog) loading()).getMessage().toString());
		client.onPageFinished(web, url);
		assertEquals(null, loading());
		Button button = page.findViewById(R.id.webbiewbutton);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("我要充值", button.getText().toString());

		// The button closes the page, and the pump opens the main tab on its recharge tab.
		button.performClick();
		host.pump(200);
		assertTrue(page.isFinishing());
		assertEquals("recharge", ((NetPhoneMainTab) host.current()).getTabHost().getCurrentTabTag());
	}

	@Test
	public void linksStayInThePageBackWalksHistorySlowPagesTimeOutAndDownloadsAreHandedOn() {
		KcHtmlActivity page = page("file:///android_asset/help.html", "帮助中心", "false");
		WebView web = page.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		WebViewClient client = shadow.getWebViewClient();
		String link = "file:///android_asset/price.html";
		// A link returns true and loads in the same WebView instead of leaving the app.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		client.onPageStarted(web, link, null);
		// After 19 s the dialog is still open, and it closes within the next 2 s, so the timeout
		// falls between 19 and 21 s of app clock.
		host.pump(19000);
		assertTrue(loading() != null);
		host.await(() -> loading() == null, 2000);
		client.onPageFinished(web, link);
		assertEquals(View.GONE, page.findViewById(R.id.webbiewbutton).getVisibility());

		// With history, back calls goBack once and the page stays open; without history, back
		// closes it.
		shadow.setCanGoBack(true);
		back(page);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadow.setCanGoBack(false);
		back(page);
		assertTrue(page.isFinishing());

		// The download is handed to another app as an intent with the file URL as its data.
		shadow.getDownloadListener().onDownloadStart("http://files.example/tool.apk", "", "", "application/octet-stream", 10);
		host.pump(100);
		assertEquals("http://files.example/tool.apk", host.external.get(host.external.size() - 1).getDataString());
	}

	@Test
	public void aPageOpenedWithoutExtrasClosesOnBack() {
		// With no extras at all, back still closes the page.
		KcHtmlActivity page = host.open(KcHtmlActivity.class);
		back(page);
		assertTrue(page.isFinishing());
	}

	/**
	 * Sends both down and up, as a real key press does, so handlers on either event run.
	 */
	private static void back(KcHtmlActivity page) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
