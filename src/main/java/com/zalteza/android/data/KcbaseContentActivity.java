package com.zalteza.android.data;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velnenex.tools.KcDatabaseHelper;

public class KcbaseContentActivity extends Activity{
	
	public final String tag = "KcbaseContentActivity";
	public Context context = this;
	protected static Uri contentUri = null;
	protected static String tableName = null;
	protected static String sortOrder = null;
	
	
	protected static Uri callLogUri = null;
	protected static String idColumn = null;
	protected static String numberColumn = null;
	protected static String nameColumn = null;
	
	private KcDatabaseHelper toolHelper = null;
	private SQLiteDatabase database = null;
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
