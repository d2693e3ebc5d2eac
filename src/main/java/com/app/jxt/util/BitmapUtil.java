/*
 * Reads a bitmap from a file, and writes one back as a JPEG at quality 100.
 */
package com.app.jxt.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/**
	 * 读取本地图片. Throws FileNotFoundException when the file is not there.
	 */
	public static Bitmap getBmp(File file) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(file);
		// decodeStream gives null when the bytes are not an image, and the stream is closed in
		// either case.
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 保存图片 as JPEG into the file, making its folder; a failure is only logged.
	 */
	public static void saveImg(Bitmap bitmap, File file) {
		// The folders are made first, so that FileOutputStream does not fail on a missing
		// directory.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG keeps no alpha channel, so transparent areas do not survive a save and reload.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
