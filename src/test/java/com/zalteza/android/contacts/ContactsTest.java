/*
 * Exercises the contacts tab through AppHost: contacts are added to the phone's provider, the list
 * is loaded in the tab and checked row by row with DialKit.rows. Row 0 is always the search row.
 * contactsTab must run first, because it sets tab and list, which tapRow and marked read.
 */
package com.zalteza.android.contacts;

import static com.zalteza.android.view.DialKit.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.phone.CallScreenActivity;
import com.zalteza.android.recommend.RecommendActivity;
import com.zalteza.android.view.DialKit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The contacts tab: the phone's contacts loaded and listed, the letter bar, search, details. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	@Rule
	public final AppHost host = new AppHost();
	/**
	 * Set by contactsTab and read by the helpers.
	 */
	private NetPhoneMainTab tab;
	private ListView list;

	@Before
	public void start() {
		host.loggedIn("13800138000", "123456", 1000);
	}

	/** The phone's contacts, added out of their sort-key order; 张三 has three numbers. */
	private void threeContacts() {
		host.addContact("9", "张三", "13900123456", "张三");
		host.addContact("8", "Li Si", "15000123456", "Li Si");
		// The same contact id as the first row, so this number joins 张三 instead of making a new
		// contact.
		host.addContact("9", "张三", "010-62345678", "张三");
		host.addContact("7", "Adam", "13600123456", "Adam");
		host.addContact("9", "张三", "+8613700123456", "张三");
	}

	private Activity contactsTab(int contacts) {
		tab = DialKit.mainTab(host, contacts);
		Activity screen = host.openInTab(tab, "contact");
		// Gives the contacts load 500 ms of looper time before the list is read.
		host.pump(500);
		list = screen.findViewById(android.R.id.list);
		return screen;
	}

	private void tapRow(int position) {
		// The position also serves as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		host.pump(300);
	}

	private void search(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.cts_keyword)).setText(text);
		host.pump(300);
	}

	@Test
	public void eachContactIsLoadedOnceWithAllItsNumbersAndAreas() {
		threeContacts();
		contactsTab(3);
		// Rows follow the sort key, not the order the contacts were added, and a contact with
		// three numbers is listed once.
		assertArrayEquals(new String[] { "", "Adam", "Li Si", "张三" }, rows(list));
		tapRow(3);
		assertTrue(host.current() instanceof KcContactDetailsActivity);
		assertEquals("张三", ((TextView) host.current().findViewById(R.id.contact_details_nametv)).getText());
		// Numbers appear without "+86" or dashes, with their area, newest added first.
		assertArrayEquals(new String[] { "13700123456 浙江杭州", "01062345678 北京", "13900123456 北京" },
				rows(host.current().findViewById(R.id.contact_details_lstView)));
	}

	@Test
	public void changesToThePhoneContactsReloadTheList() {
		Activity screen = contactsTab(0);
		TextView empty = screen.findViewById(R.id.empty);
		// A change on the contacts URI is what makes the list reload.
		host.app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		host.pump(500);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("通讯录为空.", empty.getText());
		host.addContact("1", "Li Si", "15000123456", "Li Si");
		host.app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		host.pump(500);
		assertEquals(View.GONE, empty.getVisibility());
		assertArrayEquals(new String[] { "", "Li Si" }, rows(list));
	}

	@Test
	public void hotlineButtonsCallTheServicePhone() {
		host.server.setServicePhone("4001234567");
		Activity screen = contactsTab(0);
		TextView service = screen.findViewById(R.id.customerbutton);
		assertEquals("客服热线：4001234567", service.getText());
		service.performClick();
		screen.findViewById(R.id.callbutton).performClick();
		for (int i = 1; i <= 2; i++) {
			// getNextStartedActivity takes the started intents in order, one for each button.
			Intent call = shadowOf(host.app).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:4001234567", call.getDataString());
		}
	}

	@Test
	public void letterBarJumpsToTheFirstContactOfThatLetter() {
		String[] names = { "Adam", "Alice", "Bob", "Carl", "Dora", "Eve", "Fred", "Gina", "Hugo", "Ivan", "Jack",
				"Kate", "Lily", "Lucy", "Mike", "Nina", "Otto", "Paul", "Quin", "Rose", "Sam", "Tom" };
		for (int i = 0; i < names.length; i++) {
			// Numbers 13900101000 and up, so every contact has a different number.
			host.addContact("" + i, names[i], "1390010" + (1000 + i), names[i]);
		}
		host.addContact("99", "张三", "13900123456", "张三");
		Activity screen = contactsTab(names.length + 1);
		touchLetter(screen, R.id.kc_az_z);
		String[] shown = rows(list);
		assertEquals("张三", shown[shown.length - 1]);
		touchLetter(screen, R.id.kc_az_l);
		// Rows 1 to 12 are Adam to Kate, so Lily, the first L, sits at position 13.
		assertEquals(13, list.getFirstVisiblePosition()); // the search row, then Adam .. Kate
		assertEquals("Lily", rows(list)[0]);
	}

	private void touchLetter(Activity screen, int id) {
		View letter = screen.findViewById(id);
		long now = SystemClock.uptimeMillis();
		// The touch lands at the letter's centre: half its width across and midway between its top
		// and bottom.
		screen.findViewById(R.id.aazz).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				letter.getWidth() / 2f, (letter.getTop() + letter.getBottom()) / 2f, 0));
		host.pump(300);
	}

	/** The part of the first result's view that the search marks. */
	private String marked(int viewId) {
		// Child 1 is the first result, below the search row, and the first colour span marks the
		// matched part.
		Spanned text = (Spanned) ((TextView) list.getChildAt(1).findViewById(viewId)).getText();
		ForegroundColorSpan mark = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		return text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString();
	}

	@Test
	public void searchMatchesNameInitialsPinyinAndNumberAndClears() {
		threeContacts();
		Activity screen = contactsTab(3);
		search(screen, "张");
		assertArrayEquals(new String[] { "张", "张三 ZhangSan 13700123456 浙江杭州" }, rows(list));
		assertEquals("张", marked(R.id.search_name_textview));
		search(screen, "97");
		// "97" matches the keypad digits of the initials ZS.
		assertArrayEquals(new String[] { "97", "张三 ZhangSan 13700123456 浙江杭州" }, rows(list));
		search(screen, "si");
		assertArrayEquals(new String[] { "si", "Li Si Li Si 15000123456 北京" }, rows(list));
		// The mark covers the matched part of the name as written, so "si" marks "Si".
		assertEquals("Si", marked(R.id.search_name_textview));
		search(screen, "13600");
		assertArrayEquals(new String[] { "13600", "Adam Adam 13600123456 广东深圳" }, rows(list));
		assertEquals("13600", marked(R.id.search_number_textview));
		// The delete button empties the keyword and brings back the full list.
		screen.findViewById(R.id.deleteImage).performClick();
		host.pump(300);
		assertEquals("", ((EditText) screen.findViewById(R.id.cts_keyword)).getText().toString());
		assertArrayEquals(new String[] { "", "Adam", "Li Si", "张三" }, rows(list));
	}

	@Test
	public void searchFindsTheNumberWhenTheKeyIsInTheFullPinyinButNotAtAnInitial() {
		host.addContact("1", "张三", "13900142000", "张三");
		Activity screen = contactsTab(1);
		search(screen, "42"); // ZhangSan is 94264726 on the keypad, its initials 97
		assertArrayEquals(new String[] { "42", "张三 ZhangSan 13900142000 北京" }, rows(list));
	}

	@Test
	public void selectBoxesCoverRowsAddedAfterTheListWasBuilt() {
		host.addContact("1", "Adam", "13600123456", "Adam");
		Activity screen = contactsTab(1);
		List<String> selected = new ArrayList<>();
		// One adapter has no handler and one reports selections through a handler. Both are built
		// before the second contact is added.
		ContactListAdapter[] adapters = { new ContactListAdapter(screen, false),
				new ContactListAdapter(screen, false, new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						selected.add(msg.getData().getString("name"));
					}
				}) };
		host.addContact("2", "Li Si", "15000123456", "Li Si");
		host.app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		host.pump(500);
		for (ContactListAdapter adapter : adapters) {
			adapter.getView(1, null, list).performClick();
			// A freshly made view still shows the row as selected, so the selection is kept apart
			// from the view that was clicked.
			assertEquals(View.VISIBLE, adapter.getView(1, null, list).findViewById(R.id.select_item_yes).getVisibility());
		}
		host.pump(100);
		// Only the handler adapter reports, and its message is delivered once the looper runs.
		assertEquals("[Li Si]", selected.toString());
	}

	@Test
	public void detailsCallAndInviteANumberAndTheSearchRowOpensNothing() {
		threeContacts();
		contactsTab(3);
		// Tapping the search row opens no new screen.
		tapRow(0);
		assertSame(KcContactsListActivity.class, host.current().getClass());
		tapRow(3);
		ListView numbers = host.current().findViewById(R.id.contact_details_lstView);
		// Invite uses the contact's first listed number.
		host.current().findViewById(R.id.contact_details_recommand_imgv).performClick();
		host.pump(300);
		assertTrue(host.current() instanceof RecommendActivity);
		assertEquals("13700123456", host.current().getIntent().getStringExtra("recNumber"));
		host.current().finish();
		host.pump(300);
		numbers.performItemClick(numbers.getChildAt(1), 1, 1);
		// Button -1 is the positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick(); // the first-call notice
		host.pump(500);
		assertTrue(host.current() instanceof CallScreenActivity);
		assertTrue(host.screen(), host.screen().contains("张三\n  01062345678\n  北京"));
		// The server records a callback to the chosen number once the call starts.
		host.await(() -> host.server.accountByPhone("13800138000").callbacks.contains("01062345678"), 3000);
	}

	@Test
	public void contactsScreenOpensLikeTheTab() {
		threeContacts();
		DialKit.mainTab(host, 3);
		ContactsActivity screen = host.open(ContactsActivity.class);
		host.pump(300);
		list = screen.findViewById(android.R.id.list);
		assertTrue(host.screen(), host.screen().contains("通讯录"));
		assertArrayEquals(new String[] { "", "Adam", "Li Si", "张三" }, rows(list));
		// As in the tab, the search row opens nothing and row 1 opens Adam's details.
		tapRow(0);
		assertSame(screen, host.current());
		tapRow(1);
		assertArrayEquals(new String[] { "13600123456 广东深圳" },
				rows(host.current().findViewById(R.id.contact_details_lstView)));
	}

	@Test
	public void aClosedContactsScreenNoLongerListensForListChanges() {
		ContactsActivity screen = host.open(ContactsActivity.class);
		host.pump(300);
		screen.finish();
		host.pump(300);
		// Once the screen is finished, no receiver is left for the list refresh action.
		assertTrue(shadowOf(host.app).getReceiversForIntent(new Intent("com.zalteza.android.refreshlistaction")).isEmpty());
	}
}
