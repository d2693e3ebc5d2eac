/*
 * Reads province data from table j_city_province in the app's SQLite file. It can return the plate
 * abbreviations as an array, one abbreviation by id, one id by abbreviation, or the id and name
 * list. Each method opens the file read-only, runs one query, then closes the cursor and the
 * database before returning, so calls share no state.
 */
package com.app.jxt.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.jxt.bean.City_provinceBean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDao {

	/**
	 * 车牌号缩写
	 */
	public static String[] getAbbrArray() {
		String path = "data/data/com.app.jxt/files/jst.db";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
				| SQLiteDatabase.OPEN_READONLY);

		// The array has a fixed 34 slots, filled in row order from index 0. When the table has
		// fewer rows, the remaining slots stay null, so callers iterating it must skip nulls.
		String[] strs = new String[34];
		int i=0;
		Cursor cursor = db.rawQuery("select abbr from j_city_province ;", null);
		while (cursor.moveToNext()) {
			strs[i]=cursor.getString(0);
			i++;
		}
		cursor.close();
		db.close();
		return strs;
	}
	/**
	 * 车牌号缩写
	 */
	public static String getAbbr(String provinceId) {
		// Returns null when no province has this id.
		String abbr = null;
		String path = "data/data/com.app.jxt/files/jst.db";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
				| SQLiteDatabase.OPEN_READONLY);

		Cursor cursor = db.rawQuery("select abbr from j_city_province where id = ?;", new String[] {provinceId});
		if (cursor.moveToNext()) {
			abbr = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return abbr;
	}
	
	/**
	 * 根据车牌号缩写查询省份id
	 */
	public static String getProvinceId(String abbr) {
		// Takes the first row the query returns. An abbreviation absent from the table leaves this
		// null, so callers must check before using it as an id.
		String id = null;
		String path = "data/data/com.app.jxt/files/jst.db";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
				| SQLiteDatabase.OPEN_READONLY);

		Cursor cursor = db.rawQuery("select id from j_city_province where abbr = ?;", new String[] {abbr});
		if (cursor.moveToNext()) {
			id = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return id;
	}
	/**
	 * 获取省份、自治区、直辖市
	 */
	public static List<City_provinceBean> getProvinceList() {
		String path = "data/data/com.app.jxt/files/jst.db";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
				| SQLiteDatabase.OPEN_READONLY);

		List<City_provinceBean> list = new ArrayList<City_provinceBean>();
		// There is no ORDER BY, so the list follows whatever order SQLite returns the rows in.
		Cursor cursor = db.rawQuery("select id,name from j_city_province ;", null);
		while (cursor.moveToNext()) {
			City_provinceBean info = new City_provinceBean();
			info.setId(cursor.getString(0));
			info.setName(cursor.getString(1));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}

}
