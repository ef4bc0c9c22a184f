/*
 * Serves the phone data the app queries from in-memory rows. One provider class is registered
 * under the contacts, call log and SMS authorities, and all instances share the static lists.
 * query chooses the table by authority and ignores projection, selection and arguments. Tests add
 * rows through AppHost. Writes are rejected.
 */
package com.zalteza.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The phone's own data that the app reads: its contacts, its call log and its SMS inbox.
 */
public class PhoneProvider extends ContentProvider {
	/** Rows: contact id, name, number, sort key. */
	static final List<String[]> contacts = new ArrayList<>();
	/** Rows: name, number, date (ms), type (1 in, 2 out, 3 missed). */
	static final List<String[]> calls = new ArrayList<>();
	/** Rows: address, body, date (ms). */
	static final List<String[]> inbox = new ArrayList<>();

	/**
	 * Clears the rows first, so each new host starts with empty data.
	 */
	static void install() {
		contacts.clear();
		calls.clear();
		inbox.clear();
		for (String authority : new String[] { "com.android.contacts", "call_log", "sms" }) {
			Robolectric.setupContentProvider(PhoneProvider.class, authority);
		}
	}

	static void addContact(String id, String name, String number, String sortKey) {
		contacts.add(new String[] { id, name, number, sortKey });
	}

	static void addCall(String name, String number, long date, int type) {
		calls.add(new String[] { name, number, String.valueOf(date), String.valueOf(type) });
	}

	static void addInboxSms(String address, String body) {
		// Newest first, dated by the wall clock when the message is added.
		inbox.add(0, new String[] { address, body, String.valueOf(System.currentTimeMillis()) });
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor;
		switch (uri.getAuthority()) {
		case "com.android.contacts":
			cursor = new MatrixCursor(new String[] { "_id", "display_name", "data1", "sort_key", "contact_id" });
			List<String[]> rows = new ArrayList<>(contacts);
			// Sorts a copy by sort key, ignoring case, and only when the sort order names
			// sort_key; otherwise rows keep the order they were added in.
			if (sortOrder != null && sortOrder.contains("sort_key")) {
				rows.sort(Comparator.comparing((String[] c) -> c[3], String.CASE_INSENSITIVE_ORDER));
			}
			for (String[] c : rows) {
				// _id is the row's place in contacts plus one, since indexOf matches the same
				// array. Add B then A and sort, and A comes first with _id 2.
				cursor.addRow(new Object[] { contacts.indexOf(c) + 1, c[1], c[2], c[3], c[0] });
			}
			return cursor;
		case "call_log":
			cursor = new MatrixCursor(new String[] { "name", "number", "date", "type" });
			for (String[] c : calls) {
				cursor.addRow(c);
			}
			return cursor;
		default:
			// Any authority other than the two above is answered from the inbox. _id follows list
			// position, so adding a newer SMS shifts the _id of every older one by one.
			cursor = new MatrixCursor(new String[] { "_id", "address", "body", "date" });
			for (int i = 0; i < inbox.size(); i++) {
				cursor.addRow(new Object[] { i + 1, inbox.get(i)[0], inbox.get(i)[1], inbox.get(i)[2] });
			}
			return cursor;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
