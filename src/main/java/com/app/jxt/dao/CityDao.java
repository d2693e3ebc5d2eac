/*
 * Reads the id and name of each city whose provinceId equals the argument from the app's SQLite
 * file. The file is opened read-only for this one call only. Rows come back as City_Bean objects
 * in cursor order, and an id that matches no row gives an empty list.
 */
package com.app.jxt.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.jxt.bean.City_Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 根据省/自治区、直辖市id，获取所有城市
 */
public class CityDao {
	public static List<City_Bean> getCityList(String provinceId){
		String path = "data/data/com.app.jxt/files/jst.db";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS|SQLiteDatabase.OPEN_READONLY);
		
		List<City_Bean> list = new ArrayList<City_Bean>();
		Cursor cursor = db.rawQuery("select id,name from j_city_city where provinceId = ? ;", new String[] {provinceId});
		while(cursor.moveToNext()){
			City_Bean info = new City_Bean();
			info.setId(cursor.getString(0));
			info.setName(cursor.getString(1));
			
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}
}
