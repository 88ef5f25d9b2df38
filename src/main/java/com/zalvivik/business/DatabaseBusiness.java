/*
 * Stores one logged-in user and a shopping cart in a local SQLite database obtained from DBHelper.
 * Each method first fetches the database into the shared static db field and then uses it. The
 * USER table is treated as a single-record store: saving deletes all rows before inserting, and
 * reading takes only the first row. Cart rows are keyed on the ID column. Adding a good looks up
 * any existing row with isExit, then either inserts a new row or updates that row's COUNT by
 * adding the new amount.
 */
package com.zalvivik.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvivik.business.data.db.DBHelper;
import com.zalvivik.business.data.pojo.Good;
import com.zalvivik.business.data.pojo.User;

import java.util.ArrayList;

public class DatabaseBusiness {
	/**
	 * Every method reassigns this field before using it, so no method relies on a value left by an
	 * earlier call.
	 */
	static SQLiteDatabase db;
	/**************************************** USER *****************************/
	/**
	 * 存储用户
	 * @param context
	 * @param u
	 * @return
	 * @throws Exception
	 */
	public static boolean saveUser(Context context, User u) throws Exception{
		db = DBHelper.getDatabase(context);
		// Clearing the table before the insert leaves the newly saved user as the only row written
		// here, which is the row getUser's first-row read returns.
		db.delete("USER", null, null);
		ContentValues cv = new ContentValues();
		cv.put("address", u.address);
		cv.put("bank", u.bank);
		cv.put("bankCard", u.bankCard);
		cv.put("cityId", u.cityId);
		cv.put("cityName", u.cityName);
		cv.put("companyName", u.companyName);
		cv.put("districtId", u.districtId);
		cv.put("districtName", u.districtName);
		cv.put("passWord", u.passWord);
		cv.put("phone", u.phone);
		cv.put("provinceId", u.provinceId);
		cv.put("provinceName", u.provinceName);
		cv.put("realName", u.realName);
		cv.put("userId", u.userId);
		cv.put("userName", u.userName);
		cv.put("types", u.types);
		long ret = db.insert("USER", null, cv);
		// SQLiteDatabase.insert returns -1 when the row cannot be written, so any non-negative row
		// id counts as success.
		return ret >= 0;
	}
	
	/**
	 * 清除用户
	 * @param context
	 * @throws Exception
	 */
	public static void clearUser(Context context) throws Exception{
		db = DBHelper.getDatabase(context);
		db.delete("USER", null, null);
	}
	
	/**
	 * 获取用户
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static User getUser(Context context) throws Exception{
		db = DBHelper.getDatabase(context);
		Cursor cursor = db.rawQuery("select * from USER ",null);
		User user = null;
		// Returns null when USER is empty; if several rows exist, only the first is mapped.
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			user = new User();
			user.address = cursor.getString(cursor.getColumnIndex("address"));
			user.bank = cursor.getString(cursor.getColumnIndex("bank"));
			user.bankCard = cursor.getString(cursor.getColumnIndex("bankCard"));
			user.cityId = cursor.getString(cursor.getColumnIndex("cityId"));
			user.cityName = cursor.getString(cursor.getColumnIndex("cityName"));
			user.companyName = cursor.getString(cursor.getColumnIndex("companyName"));
			user.districtId = cursor.getString(cursor.getColumnIndex("districtId"));
			user.districtName = cursor.getString(cursor.getColumnIndex("districtName"));
			user.passWord = cursor.getString(cursor.getColumnIndex("passWord"));
			user.phone = cursor.getString(cursor.getColumnIndex("phone"));
			user.provinceId = cursor.getString(cursor.getColumnIndex("provinceId"));
			user.provinceName = cursor.getString(cursor.getColumnIndex("provinceName"));
			user.realName = cursor.getString(cursor.getColumnIndex("realName"));
			user.types = cursor.getInt(cursor.getColumnIndex("types"));
			user.userId = cursor.getString(cursor.getColumnIndex("userId"));
			user.userName = cursor.getString(cursor.getColumnIndex("userName"));
		}
		if(cursor!=null)
			cursor.close();
		return user;
	}
	/**************************************** CART *****************************/
	public static ArrayList<Good> getCartData(Context context) throws Exception{
		db = DBHelper.getDatabase(context);
		Cursor cursor = db.rawQuery("select * from CART",null);
		ArrayList<Good> list = null;
		// An empty cart yields null rather than an empty list, so callers must check for null. The
		// loop starts with moveToNext from the cursor's initial position before the first row, so
		// the first row is included.
		if(cursor!=null && cursor.getCount()>0){
			list = new ArrayList<Good>();
			while(cursor.moveToNext()){
				Good good = new Good();
				good.count = cursor.getInt(cursor.getColumnIndex("COUNT"));
				good.def_img = cursor.getString(cursor.getColumnIndex("DEF_IMG"));
				good.id = cursor.getInt(cursor.getColumnIndex("ID"));
				good.marketPrice = cursor.getDouble(cursor.getColumnIndex("MARKETPRICE"));
				good.memberPrice = cursor.getDouble(cursor.getColumnIndex("MEMBERPRICE"));
				good.name = cursor.getString(cursor.getColumnIndex("NAME"));
				good.specifications = cursor.getString(cursor.getColumnIndex("SPECIFICATIONS"));
				good.status = cursor.getInt(cursor.getColumnIndex("STATUS"));
				good.types = cursor.getInt(cursor.getColumnIndex("TYPES"));
				list.add(good);
			}
		}
		if(cursor!=null)
			cursor.close();
		return list;
		
	}
	/**
	 * Returns the stored cart row whose ID equals goodID as a Good, or null when there is none;
	 * addGoodToCart uses it to read the current COUNT.
	 */
	public static Good isExit(Context context, int goodID) throws Exception{
		db = DBHelper.getDatabase(context);
		Cursor cursor = db.rawQuery("select * from CART where ID="+goodID,null);
		Good good = null;
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			good = new Good();
			good.def_img = cursor.getString(cursor.getColumnIndex("DEF_IMG"));
			good.count = cursor.getInt(cursor.getColumnIndex("COUNT"));
			good.id = cursor.getInt(cursor.getColumnIndex("ID"));
			good.marketPrice = cursor.getDouble(cursor.getColumnIndex("MARKETPRICE"));
			good.memberPrice = cursor.getDouble(cursor.getColumnIndex("MEMBERPRICE"));
			good.name = cursor.getString(cursor.getColumnIndex("NAME"));
			good.specifications = cursor.getString(cursor.getColumnIndex("SPECIFICATIONS"));
			good.status = cursor.getInt(cursor.getColumnIndex("STATUS"));
			good.types = cursor.getInt(cursor.getColumnIndex("TYPES"));
		}
		if(cursor!=null)
			cursor.close();
		return good;
	}
	
	public static void addGoodToCart(Context context, Good good, int amount) throws Exception{
		// This lookup runs before the ContentValues are built and fetches the database itself, so
		// the existing count is known before deciding between insert and update.
		Good g = isExit(context, good.id);
		
		db = DBHelper.getDatabase(context);
		ContentValues cv = new ContentValues();
		cv.put("DEF_IMG", good.def_img);
		cv.put("NAME", good.name);
		cv.put("SPECIFICATIONS", good.specifications);
		cv.put("ID", good.id);
		cv.put("MARKETPRICE", good.marketPrice);
		cv.put("MEMBERPRICE", good.memberPrice);
		cv.put("STATUS", good.status);
		cv.put("TYPES", good.types);

		// Example: for a good not yet in the cart with amount 3, COUNT is put as "3" and a row is
		// inserted; if a row with COUNT 2 exists, 2 + 3 = 5 is written by update.
		if(g == null){//表明之前没有此商品
			cv.put("COUNT", amount+"");
			db.insert("CART", null, cv);
		}else{//表明之前有此商品
			// The stored count is increased, not replaced, so amount acts as a change; a negative
			// amount lowers the count.
			g.count = g.count + amount;
			cv.put("COUNT", g.count);
			db.update("CART", cv, "ID="+good.id, null);
		}
	}
	/**
	 * Only good.id is used; every cart row with that ID is deleted.
	 */
	public static void removeGoodFromCart(Context context, Good good) throws Exception{
		db = DBHelper.getDatabase(context);
		db.delete("CART", "ID="+good.id, null);
	}
	/**
	 * Deletes all cart rows and leaves the USER table unchanged.
	 */
	public static void clearCart(Context context) throws Exception{
		db = DBHelper.getDatabase(context);
		db.delete("CART", null, null);
	}
}
