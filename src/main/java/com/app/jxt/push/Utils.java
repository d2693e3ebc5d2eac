/*
 * Static helpers that read a string meta-data value from the app's own manifest, and write and
 * read boolean flags in the private preferences file FLAGS.
 */
package com.app.jxt.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class Utils {
	/** 布尔标记的存储文件 */
	private static final String FLAGS = "pushflags";

	/**
	 * 获取manifest中的meta-data值; null when the key is not there.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data at all.
			if (ai.metaData != null) {
				// Bundle.getString returns null when the key holds a value that is not a string,
				// such as integer meta-data.
				value = ai.metaData.getString(metaKey);
			}
		} catch (NameNotFoundException e) {
			// Looking up the app's own package name is not expected to fail; if it does, null is
			// returned.
			e.printStackTrace();
		}
		return value;
	}

	/** 保存一个布尔标记 */
	public static void set(Context context, String key, boolean value) {
		// commit writes synchronously and blocks until the value is stored.
		context.getSharedPreferences(FLAGS, Context.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	/** 读取一个布尔标记 */
	public static boolean get(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(FLAGS, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}
}
