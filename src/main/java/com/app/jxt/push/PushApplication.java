/*
 * An Application subclass that keeps a static list of activities. Each call to addActivity first
 * drops entries already destroyed.
 */
package com.app.jxt.push;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.app.Activity;

import com.app.jxt.activity.WeiFaImage;

/**
 * The app's Application. It keeps the violation photo (WeiFaImage) and the live activities, so
 * that the app can close them all.
 */
public class PushApplication extends WeiFaImage {
	private static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * 增加activity的入栈方法: keeps the activity, and lets go of those already destroyed.
	 */
	public static void addActivity(Activity activity) {
		// Entries are removed through the Iterator, because removing from the list inside a
		// for-each loop would throw ConcurrentModificationException.
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			if (it.next().isDestroyed()) {
				it.remove();
			}
		}
		// Duplicates are not checked, so adding the same activity twice keeps two entries.
		activityList.add(activity);
	}
}
