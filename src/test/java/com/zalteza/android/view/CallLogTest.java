/*
 * Seeds the phone's call log through AppHost and opens the dial tab of a signed-in user. It checks
 * how the imported calls appear in calllog_list and in the app's own history provider. The four
 * seeded calls include a dashed and a plain form of one number, which must merge into one row, and
 * a two-digit number, which must not be imported. Every test starts from the state start() builds,
 * so each expected order depends on its timestamps.
 */
package com.zalteza.android.view;

import static com.zalteza.android.view.DialKit.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;
import com.zalteza.android.phone.CallScreenActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dial tab's call log: the phone's calls imported and grouped, details, long-press call and delete. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
	/**
	 * The app's own history table, queried directly to check what the import stored or what a
	 * delete removed.
	 */
	private static final Uri HISTORY = Uri.parse("content://com.zalteza.android.provider.customprovider.qwt/phonecallhistory");
	@Rule
	public final AppHost host = new AppHost();
	private DialActivity dial;
	private ListView log;

	@Before
	public void start() {
		host.loggedIn("13800138000", "123456", 1000);
		long now = System.currentTimeMillis();
		// Timestamps are milliseconds before now. The call at now-100000 is the newest one
		// imported, because the newer two-digit call is skipped.
		host.addCall("张三", "139-0012-3456", now - 300000, 1);
		host.addCall("", "02087654321", now - 100000, 2);
		host.addCall("张三", "13900123456", now - 200000, 3);
		host.addCall("", "12", now - 50000, 3);
		dial = host.openInTab(DialKit.mainTab(host, 0), "dial");
		// Lets the import and the list load finish before the list is read.
		host.pump(500);
		log = dial.findViewById(R.id.calllog_list);
	}

	private String[] titles() {
		String[] rows = rows(log);
		for (int i = 0; i < rows.length; i++) {
			// Drops a trailing time such as " 14:05" so the expected titles do not depend on the
			// clock.
			rows[i] = rows[i].replaceAll(" \\d\\d:\\d\\d$", "");
		}
		return rows;
	}

	private int savedCalls(String number) {
		try (Cursor c = host.app.getContentResolver().query(HISTORY, null, "callnumber=?", new String[] { number }, null)) {
			return c.getCount();
		}
	}

	@Test
	public void phoneCallsAreImportedGroupedByNumberNewestFirst() {
		// The two forms of one number merge into one row counted as two, below the newer landline
		// call. The two-digit number is neither shown nor stored.
		assertArrayEquals(new String[] { "02087654321 广东广州", "张三 (2) 13900123456 北京" }, titles());
		assertEquals(2, savedCalls("13900123456"));
		assertEquals(0, savedCalls("12"));
	}

	@Test
	public void rowOpensItsCallsNewestFirst() {
		// The second row is the merged number; tapping its text opens the details screen.
		log.getChildAt(1).findViewById(R.id.prog_list_text).performClick();
		host.pump(300);
		assertTrue(host.current() instanceof KcCallLogDetailsActivity);
		ListView number = host.current().findViewById(R.id.contact_details_lstView);
		assertArrayEquals(new String[] { "13900123456 北京" }, rows(number));
		String[] calls = rows(host.current().findViewById(R.id.calllog_details_lstView));
		assertEquals(2, calls.length);
		// Newest first: the call at now-200000 is listed as missed, ahead of the older incoming
		// one.
		assertTrue(calls[0], calls[0].startsWith("未接 "));
		assertTrue(calls[1], calls[1].startsWith("呼入 "));
	}

	@Test
	public void longPressCallsThePressedRowOrDeletesIt() {
		log.getChildAt(1).findViewById(R.id.prog_list_text).performLongClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("张三", menu.getTitle());
		assertArrayEquals(new String[] { "呼叫联系人", "删除该记录" }, menu.getItems());
		menu.clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick(); // the first-call notice
		host.pump(500);
		// Calling from the menu opens the call screen showing name, number and area.
		assertTrue(host.current() instanceof CallScreenActivity);
		assertTrue(host.screen(), host.screen().contains("张三\n  13900123456\n  北京"));
		host.current().finish();
		host.pump(500);

		// Placing that call made it the newest, so the merged row now counts three and moves to
		// the top, and the landline row drops to second.
		assertArrayEquals(new String[] { "张三 (3) 13900123456 北京", "02087654321 广东广州" }, titles());
		log.getChildAt(1).findViewById(R.id.prog_list_text).performLongClick();
		// The second menu item deletes the pressed row, removing it from both the list and the
		// provider.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		host.pump(500);
		assertArrayEquals(new String[] { "张三 (3) 13900123456 北京" }, titles());
		assertEquals(0, savedCalls("02087654321"));
	}
}
