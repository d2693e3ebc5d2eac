/*
 * Looks up plate-type rows in table j_cl_hpzl of the app's SQLite file. Each method opens the file
 * read-only, runs one query, and closes both the cursor and the database before returning, so no
 * connection is kept between calls.
 */
package com.app.jxt.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.jxt.bean.CheXingBean;

import java.util.ArrayList;
import java.util.List;

public class HPZLDao {
	/**
	 * 车型车种
	 */
	public static List<CheXingBean> getCheXing() {
		String path = "data/data/com.app.jxt/files/jst.db";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
				| SQLiteDatabase.OPEN_READONLY);

		List<CheXingBean> list = new ArrayList<CheXingBean>();
		// Rows with id 33 and above are left out. Because the query uses select *, column 0 must
		// stay id and column 1 must stay name, or the beans get the wrong values.
		Cursor cursor = db.rawQuery("select * from j_cl_hpzl where id < 33 ;", null);
		while (cursor.moveToNext()) {
			CheXingBean info = new CheXingBean();
			info.setId(cursor.getString(0));
			info.setName(cursor.getString(1));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 根据id查询车型车种
	 * 
	 * @param id
	 */
	public static String getName(String id) {
		// Stays null when no row has the given id, so callers must handle a null name.
		String name = null;
		String path = "data/data/com.app.jxt/files/jst.db";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
				| SQLiteDatabase.OPEN_READONLY);

		Cursor cursor = db.rawQuery("select name from j_cl_hpzl where id = ?;", new String[] {id});
		if (cursor.moveToNext()) {
			name = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return name;
	}
}
