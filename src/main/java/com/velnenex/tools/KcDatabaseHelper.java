package com.velnenex.tools;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalteza.android.base.Logger;

public class KcDatabaseHelper extends SQLiteOpenHelper {
	private String tableName;
	private String createSql;
	private static String TAG = "KcDatabaseHelper";

	public KcDatabaseHelper(Context context, String name, int version, String tableName, String createSql) {
		super(context, name, null, version);
		this.tableName = tableName;
		this.createSql = createSql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			Logger.info(TAG, "creat msql=" + this.createSql);
			db.execSQL(this.createSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info(TAG, "newVersion=" + newVersion + " oldVersion="
				+ oldVersion);
		if (newVersion > oldVersion) {
			try {
				String tableName = this.tableName;
				Logger.info(TAG, "onUpgrade....mtable=" + tableName);
				db.execSQL("DROP TABLE " + tableName);
				tableName = "kccallrecord";
				Logger.info(TAG, "onUpgrade....mtable=" + tableName);
				db.execSQL("DROP TABLE " + tableName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onCreate(db);
	}

}
