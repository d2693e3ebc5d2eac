/*
 * Drives the gesture-lock setup screen with synthetic touches on its LocusPassWordView. A pattern
 * is saved only when it is drawn the same way twice. The result goes into the preferences file
 * named after the user id, and the activity then finishes. When the two drawings differ, nothing
 * is saved and a toast asks for the pattern again.
 */
package com.app.jxt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.app.jxt.R;
import com.app.jxt.util.MyPreference;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {
	private SetPasswordActivity activity;
	private LocusPassWordView lpwv;

	@Before
	public void setUp() {
		// Set before the activity is built, so store() opens the same "7" preferences file that
		// the screen writes.
		MyPreference.getInstance(RuntimeEnvironment.getApplication()).setUser_Jxt_Id("7");
		activity = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
		lpwv = (LocusPassWordView) activity.findViewById(R.id.mLocusPassWordView);
		// 300×300: the points' centres are at 50, 150 and 250
		lpwv.layout(0, 0, 300, 300);
	}

	/** Draws through the given points (0-8, row by row). */
	private void draw(int... points) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Point p sits at column p % 3 and row p / 3. For example, point 5 maps to x 250 and y
			// 150.
			lpwv.onTouchEvent(MotionEvent.obtain(t, t, action, 50 + 100 * (points[i] % 3), 50 + 100 * (points[i] / 3), 0));
		}
		// The up event only ends the stroke; its position is not on any grid point.
		lpwv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private SharedPreferences store() {
		return activity.getSharedPreferences("7", Context.MODE_PRIVATE);
	}

	@Test
	public void confirmedPatternIsStoredAndAccepted() {
		draw(0, 1, 2, 5);
		draw(0, 1, 2, 5);
		assertTrue(store().getBoolean("isSave", false));
		// The stored pattern is the string of point indices in the order they were drawn.
		assertTrue(lpwv.verifyPassword("0125"));
		assertFalse(lpwv.verifyPassword("0124"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void differentDrawingsAreRefused() {
		draw(0, 1, 2, 5);
		draw(0, 1, 2, 4);
		assertFalse(store().getBoolean("isSave", false));
		assertFalse(activity.isFinishing());
		assertEquals("两次绘制的图案不一致，请重新绘制", ShadowToast.getTextOfLatestToast());
	}
}
