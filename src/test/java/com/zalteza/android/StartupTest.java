/*
 * Checks how the app starts: the splash for new and logged-in users, the main tab's icons, call
 * bar and tab choice from an extra, the stored remote config with its new splash image, and the
 * crash handler. host.pump advances looper time, which is how the splash delay is measured.
 */
package com.zalteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.sildingscreen.AutoRegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Issue 10: splash, main tab, remote config and crash log. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	@Rule
	public final AppHost host = new AppHost();

	private long shortcutRequests() {
		// Counts the launcher's add-shortcut broadcasts sent by the app.
		return shadowOf(host.app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	@Test
	public void newUserSplashSetsUpOnceAndGoesToRegistration() {
		// With no login, the splash leads to registration.
		assertTrue(host.launch() instanceof AutoRegisterActivity);
		// The first start stores the server base URL and the platform name as the app's defaults.
		assertEquals(host.server.baseUrl(), PrefsStore.getPrefString(host.app, "DfineUri_prefix"));
		assertEquals("android", PrefsStore.getPrefString(host.app, "DfinePv"));
		assertTrue(shadowOf(host.app).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver.getClass().getSimpleName().equals("CoreEventReceiver")));
		// A second launch must not send another shortcut request, so the total stays at one.
		host.launch();
		assertEquals(1, shortcutRequests());
	}

	@Test
	public void balanceUnderOneYuanIsWarnedThenMainTabOpens() {
		host.loggedIn("13800138000", "123456", 50);
		// A basic balance of 0.50 is under one yuan, so the splash shows the warning.
		PrefsStore.putPrefString(host.app, "BASICBALANCE", "0.50");
		SplashActivity splash = host.open(SplashActivity.class);
		TextView warning = splash.findViewById(R.id.splashtext);
		assertEquals("您的基本账户余额不足1元", warning.getText().toString());
		assertEquals("请及时充值", ((TextView) splash.findViewById(R.id.saucetext)).getText().toString());
		// After 2400 ms the splash is still current, and after 2600 ms the main tab is, so the
		// splash delay falls between the two.
		host.pump(2400);
		assertSame(splash, host.current());
		host.pump(200);
		assertTrue(host.current() instanceof NetPhoneMainTab);

		PrefsStore.putPrefString(host.app, "BASICBALANCE", "20.00");
		splash = host.open(SplashActivity.class);
		// With 20.00 the warning is INVISIBLE, which keeps its space in the layout.
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.splashtext).getVisibility());
	}

	@Test
	public void tapOnSplashSkipsTheWaitAndOpensTheNextScreenOnce() {
		SplashActivity splash = host.open(SplashActivity.class);
		splash.findViewById(R.id.splashScreen).performClick();
		host.pump(100);
		Activity next = host.current();
		assertTrue(next instanceof AutoRegisterActivity);
		// Pumping 3000 ms more, past the splash delay, leaves the same screen, so the timed switch
		// does not open a second one after the tap.
		host.pump(3000);
		assertSame(next, host.current());
	}

	@Test
	public void mainTabShowsFourTabsCallBarAndAddContactArea() {
		host.loggedIn("13800138000", "123456", 2000);
		NetPhoneMainTab tab = (NetPhoneMainTab) host.launch();
		String[] tags = { "dial", "contact", "recharge", "more" };
		// The pressed icons in the same order as the tags, index for index.
		int[] pressed = { R.drawable.ic_tab_visibility_pressed, R.drawable.ic_tab_contacts_pressed,
				R.drawable.ic_tab_money_pressed, R.drawable.ic_tab_more_pressed };
		for (int i = 0; i < 4; i++) {
			assertEquals(pressed[i], selectedIcon(tab, tags[i]));
			// the tab bar shows each indicator, as the platform's TabHost does
			View indicator = indicator(tab, tags[i]);
			((ViewGroup) indicator.getParent()).removeView(indicator);
			tab.getTabWidget().addView(indicator);
		}
		// Tab 3 is "more". With the dial tab no longer current, its selected icon becomes the
		// invisibility one.
		tab.getTabHost().setCurrentTab(3);
		assertEquals(R.drawable.ic_tab_invisibility_pressed, selectedIcon(tab, "dial"));

		View callBar = tab.findViewById(R.id.tab_call_layout);
		// Passing true shows the call bar, and a tap on the add-contact area hides it again and
		// switches to contacts.
		tab.onStateChanged(true);
		assertEquals(View.VISIBLE, callBar.getVisibility());
		tab.findViewById(R.id.tab_add_contact_laout).performClick();
		assertEquals(View.GONE, callBar.getVisibility());
		assertEquals("contact", tab.getTabHost().getCurrentTabTag());

		// pushToActivity 2 selects the third tag, recharge.
		NetPhoneMainTab recharge = host.open(NetPhoneMainTab.class, new Intent().putExtra("pushToActivity", 2));
		assertEquals("recharge", recharge.getTabHost().getCurrentTabTag());
	}

	private static View indicator(NetPhoneMainTab tab, String tag) {
		// Takes the indicator view from Robolectric's record of the tab spec with that tag.
		return shadowOf(shadowOf(tab.getTabHost()).getSpecByTag(tag)).getIndicatorAsView();
	}

	private static int selectedIcon(NetPhoneMainTab tab, String tag) {
		ImageView icon = indicator(tab, tag).findViewById(R.id.icon);
		StateListDrawable states = (StateListDrawable) icon.getBackground();
		// Resolves the icon's background for the selected state alone and returns the resource id
		// that drawable was made from.
		return shadowOf(shadowOf(states).getDrawableForState(new int[] { android.R.attr.state_selected }))
				.getCreatedFromResId();
	}

	@Test
	public void remoteConfigStoresMenuRowsAndShowsTheNewSplashImageNextStart() throws Exception {
		// The splash image is saved to external storage, so storage must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long now = System.currentTimeMillis() / 1000;
		// Times are in epoch seconds. The first item started a minute ago and ends in an hour; the
		// second ended an hour ago.
		host.server.addMenuItem("话费秒杀", "每天十点开抢", null, "", now - 60, now + 3600);
		host.server.addMenuItem("过期活动", "已结束", null, "", now - 7200, now - 3600);
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		host.server.setSplashImage(png.toByteArray(), now - 60, now + 3600);

		host.launch();
		// A non-empty image hash marks the image as downloaded and saved.
		host.await(() -> PrefsStore.getPrefString(host.app, "splashImageMd5").length() > 0, 5000);
		assertTrue(Files.exists(Paths.get(PrefsStore.getPrefString(host.app, "imagePath"))));
		try (Cursor c = host.app.getContentResolver().query(
				Uri.parse("content://com.zalteza.android.provider.customprovider.qwt/more_menu"), null, null, null, null)) {
			// Both rows are stored, the expired one too. The filtering happens on display, as the
			// last assertion shows.
			assertEquals(2, c.getCount());
		}
		SplashActivity splash = host.open(SplashActivity.class);
		// The next splash uses the saved image as a bitmap background.
		assertTrue(splash.findViewById(R.id.splashScreen).getBackground() instanceof BitmapDrawable);

		host.loggedIn("13800138000", "123456", 2000);
		host.openInTab(host.open(NetPhoneMainTab.class), "more");
		String more = host.screen();
		assertTrue(more, more.contains("话费秒杀"));
		assertFalse(more.contains("过期活动"));
	}

	@Test
	public void crashIsWrittenToTheErrorLogAndHandedOn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		// Puts a recording handler in place before onCreate, so the app's handler wraps it as the
		// one it hands crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			host.app.onCreate();
			RuntimeException crash = new RuntimeException("boom at dial");
			// Calls whatever handler is now the default, which is the one onCreate installed.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			// The crash is handed on exactly once, and it is the same object.
			assertEquals(List.of(crash), handedOn);
			String log = new String(Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory().getPath(),
					"qwt", "log", "error.log")), "UTF-8");
			assertTrue(log, log.contains("Crash 程序异常退出!") && log.contains("boom at dial"));
		} finally {
			// Restores the runner's own handler even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertNotEquals(null, previous);
	}
}
