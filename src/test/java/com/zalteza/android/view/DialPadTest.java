/*
 * Covers the dial tab of a signed-in user: typed keys and the contact matches they find, the call
 * bar's number checks, and the free-time countdown in the title. It also covers the options menu,
 * the service codes, exiting with Back and toggling the keypad by tapping its tab. Each test signs
 * in, seeds contacts or calls through AppHost, then calls openDialTab with the number of contacts
 * the load must reach. Input goes through DialKit.type, so the pressed buttons, not the text
 * field, drive the screen.
 */
package com.zalteza.android.view;

import static com.zalteza.android.view.DialKit.rows;
import static com.zalteza.android.view.DialKit.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.recommend.KcMakeMoneyActivity;

import org.contacts.model.CallRecord;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The dial tab: keys, contact matches, the call bar's checks, free call time, menu, codes, Back. */
@RunWith(RobolectricTestRunner.class)
public class DialPadTest {
	@Rule
	public final AppHost host = new AppHost();
	private NetPhoneMainTab tab;
	private DialActivity dial;

	/**
	 * The count is passed to mainTab, which waits for exactly that many loaded contacts.
	 */
	private void openDialTab(int contacts) {
		tab = DialKit.mainTab(host, contacts);
		dial = host.openInTab(tab, "dial");
		host.pump(500);
	}

	private String input() {
		return ((EditText) dial.findViewById(R.id.PhoneNumberView)).getText().toString();
	}

	private View callBar() {
		// The call bar belongs to the main tab, not the dial activity, so it is looked up on tab.
		return tab.findViewById(R.id.tab_call_layout);
	}

	@Test
	public void keysFindContactsByPinyinWithHighlightAndArea() {
		host.loggedIn("13800138000", "123456", 1000);
		host.addContact("1", "张三", "13900123456", "张三");
		host.addContact("2", "刘六", "13700100001", "刘六");
		openDialTab(2);
		type(host, dial, "94");
		assertEquals("94", input());
		assertEquals(View.VISIBLE, callBar().getVisibility());
		// The key 9 holds Z and 4 holds h, so "94" matches the pinyin start and the bold run is
		// "Zh". The second contact's pinyin, initials and number contain no 94.
		assertArrayEquals(new String[] { "张三 ZhangSan 13900123456 北京 拨打" }, rows(dial.getListView()));
		Spanned pinyin = (Spanned) ((TextView) dial.getListView().getChildAt(0)
				.findViewById(R.id.search_namepy_textview)).getText();
		StyleSpan bold = pinyin.getSpans(0, pinyin.length(), StyleSpan.class)[0];
		assertEquals("Zh", pinyin.subSequence(pinyin.getSpanStart(bold), pinyin.getSpanEnd(bold)).toString());

		// The delete key removes one character from the end.
		dial.findViewById(R.id.DeleteCharacterButton).performClick();
		assertEquals("9", input());
		type(host, dial, "4");
		dial.findViewById(R.id.delete_img_layout).performClick(); // the area around the delete key
		assertEquals("9", input());
		// A long press clears the whole input; afterwards the call bar hides and the empty view
		// replaces the matches.
		dial.findViewById(R.id.delete_img_layout).performLongClick();
		host.pump(300);
		assertEquals("", input());
		assertEquals(View.GONE, callBar().getVisibility());
		assertEquals(0, dial.getListView().getChildCount());
		assertEquals(View.VISIBLE, dial.findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void matchesRankInitialsThenFullPinyinThenNumber() {
		host.loggedIn("13800138000", "123456", 1000);
		host.addContact("1", "李四", "13900194000", "李四");
		host.addContact("2", "张三", "13900100002", "张三");
		host.addContact("3", "王王周华", "13900100003", "王王周华");
		host.addContact("4", "王周华", "13900100004", "王周华");
		host.addContact("5", "周华", "13900100005", "周华");
		host.addContact("6", "刘六", "13900100006", "刘六");
		openDialTab(6);
		// On the keypad, the fifth contact's initials ZH are exactly 94. The fourth holds 94 from
		// its second initial, the third from its third, and the second contact's full pinyin
		// starts with 94. The first contact matches only through its number 13900194000, and the
		// sixth's pinyin keys 548548 and its number have no 94.
		type(host, dial, "94");
		// Reads the adapter rather than the visible rows, so the names come straight from the
		// matched records.
		ListAdapter matches = dial.getListView().getAdapter();
		String[] names = new String[matches.getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((CallRecord) matches.getItem(i)).name;
		}
		// initials equal the key, initials hold it (earlier first), full pinyin holds it, number holds it
		assertArrayEquals(new String[] { "周华", "王周华", "王王周华", "张三", "李四" }, names);
	}

	@Test
	public void numberMatchesWhenTheKeyIsInTheFullPinyinButNotAtAnInitial() {
		host.loggedIn("13800138000", "123456", 1000);
		host.addContact("1", "张三", "13900142000", "张三");
		openDialTab(1);
		type(host, dial, "42"); // ZhangSan is 94264726 on the keypad, its initials 97
		// The keys 42 sit inside the full pinyin but not at an initial, so the number 13900142000,
		// which contains 42, is what must produce the match.
		assertArrayEquals(new String[] { "张三 ZhangSan 13900142000 北京 拨打" }, rows(dial.getListView()));
	}

	@Test
	public void callBarRefusesInvalidNumbers() {
		host.loggedIn("13800138000", "123456", 1000);
		openDialTab(0);
		// Each string is rejected by the call bar and left in the input, then cleared by
		// long-pressing delete before the next one.
		for (String keys : new String[] { "12", "*#06", "1234567" }) {
			type(host, dial, keys);
			tab.findViewById(R.id.tab_call_image_button).performClick();
			host.pump(300);
			assertEquals(keys, "号码格式不正确，请核实后再拨", ShadowToast.getTextOfLatestToast());
			assertEquals(keys, input());
			dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		}
		type(host, dial, "1");
		// A long press on 0 inserts '+' after the typed 1, giving "1+3800138000", which is
		// rejected too.
		dial.findViewById(R.id.DigitZeroButton).performLongClick();
		type(host, dial, "3800138000");
		assertEquals("1+3800138000", input());
		tab.findViewById(R.id.tab_call_image_button).performClick();
		host.pump(300);
		assertEquals("号码格式不正确，请核实后再拨", ShadowToast.getTextOfLatestToast());
		dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		type(host, dial, "13800138000");
		tab.findViewById(R.id.tab_call_image_button).performClick();
		host.pump(300);
		// Dialling the signed-in user's own number is refused on the phone, and the server records
		// no callback for it.
		assertEquals("不能拨打自己的号码", ShadowToast.getTextOfLatestToast());
		assertTrue(host.server.accountByPhone("13800138000").callbacks.isEmpty());
	}

	@Test
	public void freeCallTimeCountsDownInTheTitle() {
		String kcid = host.loggedIn("13800138000", "123456", 1000);
		// 90 free seconds start at 1:30 and count down. The pattern below accepts 1:20 to 1:39 to
		// allow for time passing before the read.
		host.server.account(kcid).freeSeconds = 90;
		openDialTab(0);
		TextView left = dial.findViewById(R.id.title_left_txt);
		host.await(() -> left.getText().length() > 0, 3000); // visible from the start, empty until the countdown ticks
		assertTrue(left.getText().toString(), left.getText().toString().matches("1:[23][0-9]"));
		View tip = dial.findViewById(R.id.free_time_img);
		assertEquals(View.VISIBLE, tip.getVisibility());
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());
		// Advancing the main looper by the full 90 seconds runs the countdown out and hides the
		// title text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals(View.GONE, left.getVisibility());
	}

	@Test
	public void menuClearsTheCallLogAndOpensRecommend() {
		host.loggedIn("13800138000", "123456", 1000);
		host.addCall("", "02087654321", System.currentTimeMillis() - 60000, 2);
		openDialTab(0);
		// RoboMenu lets the test fill the menu as the framework would, then select items by id: 2
		// clears the log and 3 opens the recommend screen.
		RoboMenu menu = new RoboMenu(dial);
		dial.onPrepareOptionsMenu(menu);
		assertEquals("清除所有记录", menu.getItem(0).getTitle());
		assertEquals("推荐给好友", menu.getItem(1).getTitle());
		// The first 16 characters are the number, a space and the area, cutting off the trailing
		// time.
		assertEquals("02087654321 广东广州", rows(dial.findViewById(R.id.calllog_list))[0].substring(0, 16));
		dial.onOptionsItemSelected(menu.findItem(2));
		assertTrue(host.screen(), host.screen().contains("您确定要清除通话记录吗？"));
		// Button -1 is DialogInterface.BUTTON_POSITIVE, which confirms the clear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		host.pump(500);
		assertEquals(View.VISIBLE, dial.findViewById(R.id.empty_view).getVisibility());
		assertEquals(View.GONE, dial.findViewById(R.id.calllog_list).getVisibility());
		dial.onOptionsItemSelected(menu.findItem(3));
		host.pump(300);
		assertTrue(host.current() instanceof KcMakeMoneyActivity);

		// Once the input holds a digit, preparing the menu leaves it empty.
		type(host, dial, "1");
		dial.onPrepareOptionsMenu(menu);
		assertEquals(0, menu.size());
	}

	@Test
	public void debugCodeTogglesLoggingAndServiceCodeShowsIt() {
		host.loggedIn("13800138000", "123456", 1000);
		openDialTab(0);
		type(host, dial, "*#*#0922#*#*");
		// The starting debug state is not fixed, so the first toggle's toast records it and the
		// last toggle must report the opposite.
		boolean on = ShadowToast.getTextOfLatestToast().equals("已经进入DEBUG模式");
		dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		// The service-info code opens a screen that shows the debug state and the server's base
		// URL.
		type(host, dial, "*#*#0613#*#*");
		assertTrue(host.current() instanceof KcServiceInfoActivity);
		String info = ((TextView) host.current().findViewById(R.id.servce_info)).getText().toString();
		assertTrue(info, info.contains("调试状态:" + on));
		assertTrue(info, info.contains("当前服务器地址:" + host.server.baseUrl()));
		dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		type(host, dial, "*#*#0922#*#*");
		assertEquals(on ? "已经退出DEBUG模式" : "已经进入DEBUG模式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondBackWithinThreeSecondsExits() {
		host.loggedIn("13800138000", "123456", 1000);
		openDialTab(0);
		// The first Back only shows a hint; a second one inside the time window finishes the
		// activity.
		back();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(dial.isFinishing());
		back();
		assertTrue(dial.isFinishing());
		host.pump(100);
		// After finishing, the dial activity's call receiver is no longer registered with the
		// application.
		assertTrue(shadowOf(host.app).getRegisteredReceivers().stream()
				.noneMatch(r -> r.getBroadcastReceiver() == dial.callPhoneReceiver));
	}

	private void back() {
		dial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tappingTheDialTabAgainTogglesTheKeypad() {
		host.loggedIn("13800138000", "123456", 1000);
		openDialTab(0);
		// Robolectric's tab host adds no tab views: show tab 0 as TabHost would, with the dial tab current
		TabHost tabHost = tab.getTabHost();
		((ViewGroup) NetPhoneMainTab.dialTab.getParent()).removeView(NetPhoneMainTab.dialTab);
		tabHost.getTabWidget().addView(NetPhoneMainTab.dialTab);
		((List<Object>) ReflectionHelpers.getField(tabHost, "mTabSpecs")).add(tabHost.newTabSpec("dial"));
		ReflectionHelpers.setField(tabHost, "mTabWidget", tabHost.getTabWidget());
		ReflectionHelpers.setField(tabHost, "mCurrentTab", 0);
		((ShadowActivityGroup) Shadow.extract(tab)).setCurrentActivity(dial);
		View keypad = dial.findViewById(R.id.dialpad);
		// Tapping the already-current dial tab hides the keypad, and tapping again shows it.
		tapDialTab();
		assertEquals(View.GONE, keypad.getVisibility());
		tapDialTab();
		assertEquals(View.VISIBLE, keypad.getVisibility());
	}

	private void tapDialTab() {
		long now = SystemClock.uptimeMillis();
		// Sends only an ACTION_UP, with equal down and event times, at point (1, 1) and no meta
		// state.
		NetPhoneMainTab.dialTab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
