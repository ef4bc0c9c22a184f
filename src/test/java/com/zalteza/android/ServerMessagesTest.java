/*
 * Runs the app under Robolectric against the test server held by the AppHost rule and checks how
 * it handles the daily message reply: the notice dialog, the stored service phone, offer text, VIP
 * date and recharge menu rows, card order results, the upgrade download, push notifications and
 * switching to another server address after repeated failures. Most tests seed host.server, log
 * in, launch and then poll with host.await, because the app does its network work off the test
 * thread. A few tests answer from a local HttpServer kept in `local`, which stop shuts down after
 * each test. onWifi makes the app reach such a server directly.
 */
package com.zalteza.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.ui.KcCallDisplayActivity;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

/** Issue 10: daily server messages, card order results, upgrade, push and server failover. */
@RunWith(RobolectricTestRunner.class)
public class ServerMessagesTest {
	/**
	 * A JUnit rule, so every test gets a fresh AppHost with its app, its test server, the recorded
	 * external intents and the pump/await helpers.
	 */
	@Rule
	public final AppHost host = new AppHost();
	/**
	 * Holds the server last made by serve or by the chunked-download test. Only this one is
	 * stopped after the test.
	 */
	private HttpServer local;

	@After
	public void stop() {
		if (local != null) {
			// A delay of 0 stops at once, without waiting for open exchanges to finish.
			local.stop(0);
		}
	}

	/** A small server on this machine that answers one path with a fixed body. */
	private String serve(String path, String body) throws IOException {
		local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// HttpServer matches contexts by path prefix, so a request with a query string or a longer
		// path under this prefix gets the same body.
		local.createContext(path, ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not body.length(). Each Chinese character here
			// takes three bytes, so a character count would cut the reply short.
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			// Closing the exchange ends the response, so the client sees the whole body and end of
			// stream.
			ex.close();
		});
		local.start();
		return "127.0.0.1:" + local.getAddress().getPort();
	}

	/** The phone is on Wi-Fi: the app then asks hosts on this machine directly, not through the proxy. */
	private void onWifi() {
		// The arguments are the detailed state, the network type, the subtype, whether it is
		// available and the state, which together make a connected Wi-Fi network.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Sets the hidden type name so that getTypeName also reports WIFI, not only the type
		// constant.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	/**
	 * Counts only requests recorded by host.server whose path contains the fragment anywhere.
	 * Requests to `local` are never counted.
	 */
	private long requests(String path) {
		return host.server.requests().stream().filter(r -> r.path().contains(path)).count();
	}

	private Dialog noticeDialog() {
		// Polls for up to 5000 ms. The check on the app's R.id.message picks out the app's notice
		// dialog from other dialogs that may be showing.
		host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.message) != null, 5000);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void dailyMessagesAreStoredAndTheNoticeDetailsOpenItsPage() {
		// loggedIn returns the account id, which is used below to set the VIP date and to build
		// the expected notice page URL.
		String kcid = host.loggedIn("13800138000", "123456", 2000);
		host.server.account(kcid).vipDate = "2030-06-30";
		host.server.setServicePhone("4008001234");
		host.server.setFavourableInfo("充100送50");
		host.server.addPayMenu("100", "充100送20", true);
		// The returned notice id appears later in the URL that the details button opens.
		int id = host.server.addNotice("春节期间客服照常上班", null, "", "");
		// One launch sends a single daily message request, and that one reply fills the prefs and
		// the recharge menu table checked below.
		host.launch();
		Dialog notice = noticeDialog();
		assertEquals("春节期间客服照常上班", host.text(notice, R.id.message));
		assertEquals("4008001234", PrefsStore.getPrefString(host.app, "service_phone"));
		assertEquals("充100送50", KcUtil.getFavourableInfo(host.app));
		assertEquals("2030-06-30", PrefsStore.getPrefString(host.app, "VipValidtime"));
		// Reads the recharge menu back through the app's content provider. The first row's
		// showtext must be the pay menu text given to the server.
		try (Cursor c = host.app.getContentResolver().query(
				Uri.parse("content://com.zalteza.android.provider.customprovider.qwt/rechargemenu"), null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("充100送20", c.getString(c.getColumnIndex("showtext")));
		}

		// A notice from host.server gets a details button. Compare the minimal reply further down,
		// where the same button reads 确定.
		assertEquals("查看详情", host.text(notice, R.id.positiveButton));
		notice.findViewById(R.id.positiveButton).performClick();
		// Gives the click's activity start 200 ms of looper time to run before the current screen
		// is read.
		host.pump(200);
		KcHtmlActivity page = (KcHtmlActivity) host.current();
		assertEquals("系统公告", ((TextView) page.findViewById(R.id.sys_title_txt)).getText().toString());
		// The loaded URL is baseUrl + "/page/notice/" + id + "?uid=" + kcid. With id 1 and account
		// K, that is baseUrl/page/notice/1?uid=K.
		assertEquals(host.server.baseUrl() + "/page/notice/" + id + "?uid=" + kcid,
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void messagesAreAskedOnceADayAndReadNoticesAreNotShownAgain() {
		host.loggedIn("13800138000", "123456", 2000);
		host.server.addNotice("系统升级通知", null, "", "");
		host.server.addNotice("春节放假通知", null, "", "");
		host.launch();
		Dialog notice = noticeDialog();
		// All unread notices from one reply share a single dialog, joined by a newline in the
		// order they were added.
		assertEquals("系统升级通知\n春节放假通知", host.text(notice, R.id.message));
		notice.findViewById(R.id.negativeButton).performClick();
		// Opening the main tab again on the same day must not send a second request, so the count
		// stays at 1.
		host.open(NetPhoneMainTab.class);
		host.pump(1000);
		assertEquals(1, requests("/sysmsg"));

		// Moves the stored last request time back by 86400000 ms, one day, so the next open counts
		// as a new day and asks again.
		PrefsStore.putPrefLong(host.app, "getBocastDate", System.currentTimeMillis() - 86400000L);
		host.server.addNotice("新资费上线", null, "", "");
		// Clears the old dialog so that noticeDialog waits for a new one instead of returning the
		// dismissed one.
		ShadowDialog.reset();
		host.open(NetPhoneMainTab.class);
		host.await(() -> requests("/sysmsg") == 2, 3000);
		// Only the new notice is shown. The two already shown earlier are left out.
		assertEquals("新资费上线", host.text(noticeDialog(), R.id.message));
	}

	@Test
	public void unreadNoticesAreShownWhenTheLastNoticeIsAlreadyRead() {
		host.loggedIn("13800138000", "123456", 2000);
		host.server.addNotice("系统升级通知", null, "", "");
		int read = host.server.addNotice("春节放假通知", null, "", "");
		// ReadSysMsgID is a comma-led list of read ids. Marking only the newest notice read must
		// still show the older unread one, so the app does not stop at the newest read id.
		PrefsStore.putPrefString(host.app, "ReadSysMsgID", "," + read);
		host.launch();
		assertEquals("系统升级通知", host.text(noticeDialog(), R.id.message));
	}

	/** A card order as the recharge screen submits it; returns the order id the server gave. */
	private String cardOrder(String kcid, String card, String pwd) throws Exception {
		// Sends the charge request that the recharge screen would send, straight to the test
		// server, with a fixed money of 50 and paytype 1.
		URL url = new URL(host.server.baseUrl() + "/mobile/charge?kcid=" + kcid + "&cardno=" + card + "&cardpwd=" + pwd
				+ "&money=50&paytype=1");
		// Reads the whole reply as UTF-8 JSON and returns its orderid, which setOrderResult then
		// keys on.
		return new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)).getString("orderid");
	}

	@Test
	public void cardOrdersAreTracedByOrderIdAndEachResultIsReported() throws Exception {
		String kcid = host.loggedIn("13800138000", "123456", 2000);
		host.server.setServicePhone("4008001234");
		String failed = cardOrder(kcid, "C100", "bad");
		String paid = cardOrder(kcid, "C100", "good");
		// A result of 2 ends up in the failure text and 0 in the success text, as the assertions
		// below check.
		host.server.setOrderResult(failed, 2);
		host.server.setOrderResult(paid, 0);
		// The three prefs are parallel lists split by '|'. Position i in each belongs to the same
		// order, so their orders must match.
		PrefsStore.putPrefString(host.app, "ORDERID", failed + "|" + paid);
		PrefsStore.putPrefString(host.app, "ORDERCARD", "C100|C100");
		PrefsStore.putPrefString(host.app, "ORDERPWD", "bad|good");
		host.launch();
		host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		// The first daily request carries the stored order ids unchanged as order_list, so the
		// server can report each one.
		assertEquals(failed + "|" + paid, host.server.requests().stream().filter(r -> r.path().contains("/sysmsg"))
				.findFirst().get().params().get("order_list"));
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The success and failure texts differ in layout: the failure text puts the password on
		// its own line.
		assertTrue(message, message.contains("卡号为:C100充值密码:good\n已经充值成功！"));
		assertTrue(message, message.contains("卡号为:C100\n充值密码:bad\n充值失败！"));
	}

	@Test
	public void aReplyWithoutOptionalKeysStillStoresTheRest() throws Exception {
		host.loggedIn("13800138000", "123456", 2000);
		PrefsStore.putPrefString(host.app, "ORDERID", "X1");
		PrefsStore.putPrefString(host.app, "ORDERCARD", "C9");
		PrefsStore.putPrefString(host.app, "ORDERPWD", "P9");
		// A minimal reply: one syslist item with only id, content and pay_menu, one order result,
		// and none of the other keys the test server sends.
		String addr = serve("/sysmsg/", "{\"result\":\"0\",\"service_phone\":\"4008009999\","
				+ "\"syslist\":[{\"id\":\"7\",\"content\":\"维护通知\",\"pay_menu\":[{\"money\":\"50\",\"text\":\"充50送10\"}]}],"
				+ "\"order_list\":[{\"orderid\":\"X1\",\"res\":0}]}");
		// UriPrefix points the app's daily request at the local server.
		PrefsStore.putPrefString(host.app, "UriPrefix", "http://" + addr);
		onWifi();
		host.launch();
		Dialog notice = noticeDialog();
		assertEquals("维护通知", host.text(notice, R.id.message));
		// With no details link in the item, the positive button falls back to 确定.
		assertEquals("确定", host.text(notice, R.id.positiveButton));
		assertEquals("4008009999", PrefsStore.getPrefString(host.app, "service_phone"));
		try (Cursor c = host.app.getContentResolver().query(
				Uri.parse("content://com.zalteza.android.provider.customprovider.qwt/rechargemenu"), null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("充50送10", c.getString(c.getColumnIndex("showtext")));
		}
		// Order X1 with res 0 gives the success alert. The card and password in its text come from
		// the stored prefs, not from the reply.
		AlertDialog charge = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("尊敬的用户,你刚提交的充值卡号为:C9充值密码:P9\n已经充值成功！",
				shadowOf(charge).getMessage().toString());
	}

	@Test
	public void upgradePromptDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
		// A 5000-byte body that starts with "PK", the zip signature that APK files carry.
		byte[] apk = new byte[5000];
		apk[0] = 'P';
		apk[1] = 'K';
		host.server.setApk(apk);
		// No URL is given here, so the file the app downloads must match the bytes set on
		// host.server above.
		host.server.setUpdate("修复了通话断线的问题", null);
		host.loggedIn("13800138000", "123456", 2000);
		host.launch();
		host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.app.getString(R.string.check_upgrade_title), shadowOf(prompt).getTitle().toString());
		// The prompt's message ends with the update note from the server.
		assertTrue(shadowOf(prompt).getMessage().toString().endsWith("修复了通话断线的问题"));
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Install intents are recorded in host.external. The wait ends once an ACTION_VIEW intent
		// appears.
		host.await(() -> host.external.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())), 5000);
		Intent install = host.external.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install intent points at must hold exactly the served bytes.
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
		// After the download the latest dialog is the progress dialog titled 更新, and it must
		// already be closed.
		assertEquals("更新", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anApkSentInChunksWithoutALengthStillReachesTheInstaller() throws Exception {
		byte[] apk = new byte[5000];
		apk[0] = 'P';
		local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		local.createContext("/app.apk", ex -> {
			ex.sendResponseHeaders(200, 0); // 0: chunked, no Content-Length
			// The body is written in one call, and HttpServer sends it in chunks. The client must
			// read to end of stream instead of relying on a length.
			ex.getResponseBody().write(apk);
			ex.close();
		});
		local.start();
		// The reply's own download URL is used, so the app fetches from this local server rather
		// than from host.server.
		host.server.setUpdate("修复了通话断线的问题", "http://127.0.0.1:" + local.getAddress().getPort() + "/app.apk");
		host.loggedIn("13800138000", "123456", 2000);
		host.launch();
		host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.await(() -> host.external.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())), 5000);
		Intent install = host.external.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	/** The network comes up; the push request is awaited when one is expected. */
	private Notification[] pushOnce(long expectedRequests) throws InterruptedException {
		// A connectivity broadcast is what starts the push check.
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Waits for the count to equal the expected number. A caller that expects no new request
		// passes the current count, and the wait ends at once.
		host.await(() -> requests("getphonepush") == expectedRequests, 5000);
		// The real-time sleep gives the reply handling off the main thread time to finish. The
		// pump then runs whatever it posted to the main looper.
		Thread.sleep(300);
		host.pump(300);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns every notification posted so far, not just the new ones.
		return shadowOf(nm).getAllNotifications().toArray(new Notification[0]);
	}

	@Test
	public void pushMessageBecomesANotificationWhoseScreenRoutesThroughTheSplash() throws Exception {
		host.loggedIn("13800138000", "123456", 2000);
		host.server.addPush("1", "话费大放送", "本周充值送双倍话费", "去充值", "in", "KcRechargeMain");
		Notification[] shown = pushOnce(1);
		assertEquals(1, shown.length);
		assertEquals("话费大放送", shadowOf(shown[0]).getContentTitle().toString());
		try (Cursor c = host.app.getContentResolver().query(
				Uri.parse("content://com.zalteza.android.provider.customprovider.qwt/notice"), null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("本周充值送双倍话费", c.getString(c.getColumnIndex("content")));
		}
		// The saved intent inside the notification's PendingIntent is what a tap would start.
		Intent tap = shadowOf(shown[0].contentIntent).getSavedIntent();
		MessageCenterActivity center = host.open(MessageCenterActivity.class, tap);
		assertTrue(host.screen(), host.screen().contains("本周充值送双倍话费"));
		Button go = center.findViewById(R.id.tiaozhuan);
		assertEquals("去充值", go.getText().toString());
		go.performClick();
		// The message's button leads to the main tab with the recharge tab selected.
		host.await(() -> host.current() instanceof NetPhoneMainTab, 4000);
		assertEquals("recharge", ((NetPhoneMainTab) host.current()).getTabHost().getCurrentTabTag());
	}

	@Test
	public void pushIsAskedAgainOnlyAfterTheServersIntervalAndEachNotificationOpensItsOwnMessage() throws Exception {
		host.loggedIn("13800138000", "123456", 2000);
		host.server.addPush("1", "话费大放送", "本周充值送双倍话费", "去充值", "in", "KcRechargeMain");
		pushOnce(1);
		// A second broadcast within the server's interval sends no new request and posts no new
		// notification.
		assertEquals(1, pushOnce(1).length);
		assertEquals(1, requests("getphonepush"));
		host.server.addPush("1", "回拨升级", "回拨接通更快了", "去看看", "in", "KcRechargeMain");
		// last_get_push_time is kept as epoch seconds in a string. Setting it seven hours back
		// passes the server's interval, so the next broadcast asks again.
		long sevenHoursAgo = System.currentTimeMillis() / 1000 - 7 * 3600;
		PrefsStore.putPrefString(host.app, "last_get_push_time", String.valueOf(sevenHoursAgo));
		Notification[] shown = pushOnce(2);
		assertEquals(2, shown.length);
		for (Notification n : shown) {
			String title = shadowOf(n).getContentTitle().toString();
			// Each notification's intent carries its own message as JSON in the "data" extra, so
			// two notifications never open the same message.
			String data = shadowOf(n.contentIntent).getSavedIntent().getStringExtra("data");
			assertEquals(title, new JSONObject(data).getString("title"));
		}
		PrefsStore.putPrefString(host.app, "last_get_push_time", String.valueOf(sevenHoursAgo));
		// A third request after the interval posts no third notification.
		assertEquals(2, pushOnce(3).length);
	}

	private int storedNotices() {
		// Counts every row in the provider's notice table, where push messages are stored.
		try (Cursor c = host.app.getContentResolver().query(
				Uri.parse("content://com.zalteza.android.provider.customprovider.qwt/notice"), null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void twoPushMessagesInOneReplyAreBothKept() throws Exception {
		host.loggedIn("13800138000", "123456", 2000);
		host.server.addPush("1", "话费大放送", "本周充值送双倍话费", "去充值", "in", "KcRechargeMain");
		host.server.addPush("1", "回拨升级", "回拨接通更快了", "去看看", "in", "KcRechargeMain");
		// Both messages in one reply get their own notification and their own stored row; neither
		// replaces the other.
		assertEquals(2, pushOnce(1).length);
		assertEquals(2, storedNotices());
	}

	@Test
	public void aPushReplyWithoutOptionalKeysIsStillShown() throws Exception {
		host.loggedIn("13800138000", "123456", 2000);
		// A push message with only id, title and content, without the button and target keys.
		String addr = serve("/getphonepush", "{\"result\":\"0\",\"msg\":[{\"id\":\"5\",\"title\":\"话费大放送\","
				+ "\"content\":\"本周充值送双倍话费\"}]}");
		// Off Wi-Fi the push request goes through the HTTP proxy, so aiming the proxy port at this
		// server makes it the one that answers.
		System.setProperty("http.proxyPort", addr.substring(addr.indexOf(':') + 1));
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.await(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000);
		assertEquals("话费大放送", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
		assertEquals(1, storedNotices());
	}

	@Test
	public void afterFourFailedRequestsTheFirstAnsweringAddressBecomesTheServer() throws Exception {
		host.loggedIn("13800138000", "123456", 2000);
		onWifi();
		KcCallDisplayActivity screen = host.open(KcCallDisplayActivity.class);
		TextView state = screen.findViewById(R.id.call_display_state);
		// The first refresh against the working server shows the normal state before the addresses
		// are broken.
		host.await(() -> state.getText().toString().equals("当前状态：未开通"), 3000);
		StandInServer second = StandInServer.start();
		try {
			String first = host.server.baseUrl().substring("http://".length());
			// A comma-separated address list: port 1 refuses connections, then the main server,
			// then a second working server. The first entry that answers must win.
			String addr = serve("/addr", "127.0.0.1:1," + first + "," + second.baseUrl().substring(7));
			// Points the current server at the refusing address so that every refresh fails.
			PrefsStore.putPrefString(host.app, "DfineUri_prefix", "http://127.0.0.1:1");
			PrefsStore.putPrefString(host.app, "DfineAddrurl", "http://" + addr + "/addr");
			// Refreshes 1 to 3 show the connection error. On the 4th the app fetches the address
			// list, tries the entries in order and gets the normal state from the main server.
			for (int i = 1; i <= 4; i++) {
				screen.findViewById(R.id.call_display_refresh).performClick();
				// Waits until the text leaves the in-progress string, that is, until this refresh
				// has finished.
				host.await(() -> !state.getText().toString().equals(screen.getString(R.string.get_state)), 3000);
				assertEquals(i < 4 ? "无法连接服务器,请稍后再试!" : "当前状态：未开通", state.getText().toString());
			}
			// Both prefixes now hold the main server, the first answering entry, not the second
			// server that also answers.
			assertEquals(host.server.baseUrl(), PrefsStore.getPrefString(host.app, "DfineUri_prefix"));
			assertEquals(host.server.baseUrl(), PrefsStore.getPrefString(host.app, "UriPrefix"));
		} finally {
			second.stop();
		}
	}
}
