/*
 * Tests RechargeMain, the recharge tab inside NetPhoneMainTab. The tests cover its amount rows
 * from the server's pay menu or built-in defaults, and the pay info that appears after the tab
 * opens. They also cover how the custom text view measures when narrower than one character, the
 * balance button's prompts, the double-Back exit and the offers screen. Most tests open the main
 * tab first, because its /sysmsg/ reply supplies the menu, notices and offer text. sysmsgAnswered
 * waits for that reply before the recharge tab is read, and rows flattens a menu into one
 * comparable string.
 */
package com.zalteza.android.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.sildingscreen.LoginActivity;
import com.zalteza.android.ui.CustomTextView;
import com.zalteza.android.ui.KcFavourableActivity;
import com.zalteza.android.ui.KcSearchBalanceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The recharge tab: amounts, the live pay info, the balance button, double-Back exit, offers. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTabTest {
	@Rule
	public final AppHost host = new AppHost();

	/** The main tab as the app opens it; its /sysmsg/ request is answered once the host pumps. */
	private Activity mainTab() {
		return host.open(NetPhoneMainTab.class);
	}

	/** The main tab has stored the /sysmsg/ reply (it notes the time first). */
	private void sysmsgAnswered() {
		// getBocastDate stays at the 0 default passed here until the main tab handles the reply,
		// so a positive value marks it handled.
		host.await(() -> PrefsStore.getPrefLong(host.app, "getBocastDate", 0L) > 0, 60000);
	}

	/** Each amount row: its amount and its text, top to bottom. */
	private static String rows(Activity activity, int menuId) {
		StringBuilder sb = new StringBuilder();
		ViewGroup menu = activity.findViewById(menuId);
		// Each row holds the amount in child 0 and its text in child 1; every row ends in ';', so
		// an empty text still shows as "30 ;".
		for (int i = 0; i < menu.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) menu.getChildAt(i);
			sb.append(((TextView) row.getChildAt(0)).getText()).append(' ').append(((TextView) row.getChildAt(1)).getText()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void serverAmountsHighlightedFirstAndARowOpensThePayMethods() {
		host.loggedIn("13800138000", "123456", 2000);
		// The true flag places an amount in the highlighted menu and false in the common one.
		host.server.addPayMenu("20", "普通充值", false);
		host.server.addPayMenu("88", "充88送8元", true);
		host.server.addNotice("充值有礼", "", "", "");
		Activity tab = mainTab();
		sysmsgAnswered();
		RechargeMain recharge = host.openInTab(tab, "recharge");

		assertEquals("88 充88送8元;", rows(recharge, R.id.hight_menu));
		assertEquals("20 普通充值;", rows(recharge, R.id.common_menu));
		((ViewGroup) recharge.findViewById(R.id.hight_menu)).getChildAt(0).performClick();
		host.pump(300);
		Activity methods = host.current();
		assertTrue(methods instanceof KcRechargeMain);
		assertEquals("100001", ((TextView) methods.findViewById(R.id.accountValue)).getText().toString());
		// The clicked row's amount becomes the money on the method screen, next to the account id.
		assertEquals("88", ((TextView) methods.findViewById(R.id.moneyValue)).getText().toString());
	}

	@Test
	public void withoutServerMenuTheBuiltInAmountsShowAndThePayInfoArrivesLive() {
		host.loggedIn("13800138000", "123456", 2000);
		host.server.setPayInfo("本月充100送20");
		Activity tab = mainTab();
		RechargeMain recharge = host.openInTab(tab, "recharge");
		// With no menu from the server, five fixed amounts show with empty texts.
		assertEquals("30 ;50 ;100 ;300 ;500 ;", rows(recharge, R.id.common_menu));
		CustomTextView info = recharge.findViewById(R.id.ChargeInfoText);
		// The info view starts hidden and becomes visible once the pay info arrives.
		assertEquals(View.GONE, info.getVisibility());

		host.await(() -> info.getVisibility() == View.VISIBLE, 60000);
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.chargeinformation1).getVisibility());
		// CustomTextView holds its text in a field named text, read here by reflection.
		assertEquals("本月充100送20", ReflectionHelpers.getField(info, "text"));
	}

	/** The pay info view narrower than one character (measuring and drawing hung): a character a line. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void payInfoNarrowerThanACharacterTakesALineForEachCharacter() throws Exception {
		RechargeMain recharge = host.openInTab(mainTab(), "recharge");
		// A freshly inflated view, outside any window, so its measuring does not depend on the
		// tab's layout.
		CustomTextView info = recharge.getLayoutInflater().inflate(R.layout.charge_main, null).findViewById(R.id.ChargeInfoText);
		info.setCustomText("充100送20");
		info.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// At 300 px wide the 7 characters fit on one line, so the height minus 2 is one line's
		// height, 2 being the part of the height outside the lines.
		int line = info.getMeasuredHeight() - 2;
		// Runs on another thread with a 10-second limit, so a measure or draw that never returns
		// fails the test instead of hanging it.
		CompletableFuture.runAsync(() -> {
			info.measure(MeasureSpec.makeMeasureSpec(5, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			info.layout(0, 0, 5, info.getMeasuredHeight());
			info.draw(new Canvas(Bitmap.createBitmap(5, info.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
		}).get(10, TimeUnit.SECONDS);
		// At 5 px each of the 7 characters takes a line of its own: 7 lines plus the same 2.
		assertEquals(7 * line + 2, info.getMeasuredHeight());
	}

	@Test
	public void balanceButtonAsksForLoginOrNetworkFirst() {
		Activity tab = mainTab();
		RechargeMain recharge = host.openInTab(tab, "recharge");
		// Not logged in: the balance button shows the login prompt, and its positive button opens
		// login.
		recharge.findViewById(R.id.btn_nav_right).performClick();
		assertEquals(recharge.getString(R.string.seach_balance_login_prompt), shadowOf(host.dialog()).getMessage());
		host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(300);
		assertTrue(host.current() instanceof LoginActivity);

		host.loggedIn("13800138000", "123456", 2000);
		// Logged in but offline, the same button only shows a toast.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		recharge.findViewById(R.id.btn_nav_right).performClick();
		assertEquals(recharge.getString(R.string.not_network_connon_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void balanceButtonOpensTheBalanceWhenLoggedIn() {
		host.loggedIn("13800138000", "123456", 2000);
		RechargeMain recharge = host.openInTab(mainTab(), "recharge");
		recharge.findViewById(R.id.btn_nav_right).performClick();
		host.pump(300);
		assertTrue(host.current() instanceof KcSearchBalanceActivity);
	}

	@Test
	public void backTwiceWithinThreeSecondsLeavesTheApp() throws InterruptedException {
		TabActivity tab = (TabActivity) mainTab();
		RechargeMain recharge = host.openInTab(tab, "recharge");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		recharge.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(3100); // the window is measured on the wall clock
		recharge.dispatchKeyEvent(back);
		// The second press came after the window closed, so it shows the toast again instead of
		// leaving.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(!recharge.isFinishing());
		// The third press falls within three seconds of the second, so the recharge activity
		// finishes.
		recharge.dispatchKeyEvent(back);
		assertTrue(recharge.isFinishing());
		host.pump(100);
		// After a pump, the main tab finishes as well.
		assertTrue(tab.isFinishing());
	}

	@Test
	public void offersShowTheServerTextAndBackReturnsToTheRechargeTab() {
		host.loggedIn("13800138000", "123456", 2000);
		host.server.setFavourableInfo("周末充值50送10元");
		Activity tab = mainTab();
		sysmsgAnswered();
		RechargeMain recharge = host.openInTab(tab, "recharge");
		// recharge_more opens the offers screen with the offer text from the /sysmsg/ reply.
		recharge.findViewById(R.id.recharge_more).performClick();
		host.pump(300);
		Activity offers = host.current();
		assertTrue(offers instanceof KcFavourableActivity);
		assertEquals("周末充值50送10元", ((TextView) offers.findViewById(R.id.favourable_info)).getText().toString());

		offers.findViewById(R.id.btn_nav_left).performClick();
		host.pump(300);
		assertTrue(host.current() instanceof NetPhoneMainTab);
		// Back from the offers screen returns to the main tab with tab index 2 selected.
		assertEquals(2, ((TabActivity) host.current()).getTabHost().getCurrentTab());
	}
}
