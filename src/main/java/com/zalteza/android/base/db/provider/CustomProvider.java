/*
 * A ContentProvider whose URI's last path segment chooses both the KcDatabaseHelper and the table
 * name. onCreate builds one helper for each entry of TABLES, and every query, insert, update and
 * delete goes through helper(uri). The provider therefore serves whole tables only, with the row
 * selected through selection arguments.
 */
package com.zalteza.android.base.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velnenex.tools.KcDatabaseHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own tables, under content://com.zalteza.android.provider.customprovider.qwt/<table>:
 * the call log, push notices, the More menu rows and the recharge amounts. Each table lives in a
 * database of its own.
 */
public class CustomProvider extends ContentProvider {
	/**
	 * Pairs of table name and CREATE statement; the name is also the map key, the database file
	 * name and the URI segment.
	 */
	private static final String[][] TABLES = {
		{ "phonecallhistory", "CREATE TABLE phonecallhistory (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " calltimestamp INTEGER, callname TEXT, callnumber TEXT, calltimelength TEXT,"
				+ " calltype TEXT, calllocal TEXT, directCall INTEGER)" },
		{ "notice", "CREATE TABLE notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT,"
				+ " display_type TEXT, content TEXT, title TEXT, redirect_target TEXT, redirect_type TEXT,"
				+ " button_text TEXT, expire_time TEXT, show_time TEXT, limit_showed_times TEXT, status TEXT)" },
		{ "more_menu", "CREATE TABLE more_menu (_id INTEGER PRIMARY KEY, title TEXT, tips TEXT, url TEXT,"
				+ " icon_path TEXT, icon_url TEXT, start_time INTEGER, end_time INTEGER)" },
		{ "rechargemenu", "CREATE TABLE rechargemenu (_id INTEGER PRIMARY KEY AUTOINCREMENT, money TEXT,"
				+ " showtext TEXT, highlight TEXT)" },
	};
	/**
	 * Filled once in onCreate and only read afterwards.
	 */
	private final Map<String, KcDatabaseHelper> helpers = new HashMap<String, KcDatabaseHelper>();

	@Override
	public boolean onCreate() {
		for (String[] table : TABLES) {
			// For example, notice becomes the file notice.db at version 1, which is created with
			// the notice table's SQL.
			helpers.put(table[0], new KcDatabaseHelper(getContext(), table[0] + ".db", 1, table[0], table[1]));
		}
		return true;
	}

	private KcDatabaseHelper helper(Uri uri) {
		// The last segment must be a table name. A row URI such as .../notice/5 yields "5" and is
		// rejected.
		KcDatabaseHelper helper = helpers.get(uri.getLastPathSegment());
		if (helper == null) {
			// An unknown table fails with IllegalArgumentException rather than returning null or
			// 0.
			throw new IllegalArgumentException("Unknown table: " + uri);
		}
		return helper;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No grouping or having is applied, and an empty sort order is passed as null, which
		// leaves the order to SQLite.
		return helper(uri).getReadableDatabase().query(uri.getLastPathSegment(), projection, selection,
				selectionArgs, null, null, TextUtils.isEmpty(sortOrder) ? null : sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper(uri).getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
		// SQLite's insert returns -1 on failure, which becomes null. Id 7 in notice gives
		// .../notice/7.
		return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper(uri).getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper(uri).getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Every table reports a directory MIME type named after the table.
		return "vnd.android.cursor.dir/" + uri.getLastPathSegment();
	}
}
