/*
 * Opens the app's SQLite database through a static helper created on demand and defines its two
 * tables: USER, with one column per User field, and CART, with goods columns plus a COUNT.
 */
package com.zalvivik.business.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：USER 登录用户，CART 购物车
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "zalvivik.db";
	private static final int VERSION = 1;
	private static DBHelper helper;
	private static Context appContext;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public static synchronized SQLiteDatabase getDatabase(Context context) {
		// The helper is rebuilt whenever the application context differs from the cached one;
		// otherwise the same helper and its open database are reused, and the method is
		// synchronized so two threads cannot both build one.
		if (helper == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			helper = new DBHelper(appContext);
		}
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE USER (address TEXT, bank TEXT, bankCard TEXT, cityId TEXT, cityName TEXT, "
				+ "companyName TEXT, districtId TEXT, districtName TEXT, passWord TEXT, phone TEXT, provinceId TEXT, "
				+ "provinceName TEXT, realName TEXT, userId TEXT, userName TEXT, types INTEGER)");
		db.execSQL("CREATE TABLE CART (ID INTEGER PRIMARY KEY, NAME TEXT, DEF_IMG TEXT, SPECIFICATIONS TEXT, "
				+ "MARKETPRICE REAL, MEMBERPRICE REAL, STATUS INTEGER, TYPES INTEGER, COUNT INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and recreates them, so stored rows are lost on
		// upgrade.
		db.execSQL("DROP TABLE IF EXISTS USER");
		db.execSQL("DROP TABLE IF EXISTS CART");
		onCreate(db);
	}
}
