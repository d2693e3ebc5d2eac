/*
 * Looks up the details for one violation code in table j_cl_wf_wfxw. It also hands out a writable
 * connection to the same SQLite file.
 */
package com.app.jxt.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.jxt.bean.WFXWBean;

public class WFXWDao {
	public static WFXWBean getWFXW(String wfxw){
		String path = "data/data/com.app.jxt/files/jst.db";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
				| SQLiteDatabase.OPEN_READONLY);

		Cursor cursor = db.rawQuery("select * from j_cl_wf_wfxw where WFXW = ? ;", new String[] {wfxw});
				// The bean is created before the lookup, so a code that matches no row still
				// returns a non-null bean on which no setter was called.
				WFXWBean info = new WFXWBean();
		if (cursor.moveToNext()) {
			// Values are read by column position from select *: 1 is the code, 2 goes to wfnr, 3
			// to xwms, 4 to wfjf and 5 to fkje. Reordering the table's columns would mix these up.
			info.setWfxw(cursor.getString(1));
			info.setWfjf(cursor.getString(4));
			info.setXwms(cursor.getString(3));
			info.setWfnr(cursor.getString(2));
			info.setFkje(cursor.getString(5));
		}
		cursor.close();
		db.close();
		return info;
	}
	
	
	/**
	 * Opens the file read-write and returns it still open. The caller owns this connection and
	 * must close it.
	 */
	public static SQLiteDatabase getWFXWDB(){
		String path = "data/data/com.app.jxt/files/jst.db";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
				| SQLiteDatabase.OPEN_READWRITE);
		return db;
	}
}
