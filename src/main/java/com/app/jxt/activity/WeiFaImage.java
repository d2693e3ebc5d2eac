/*
 * Application subclass that keeps one Bitmap in memory, set and read through its two accessors.
 */
package com.app.jxt.activity;

import android.app.Application;
import android.graphics.Bitmap;

public class WeiFaImage extends Application{
	private Bitmap mBitmap ;

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}
}
