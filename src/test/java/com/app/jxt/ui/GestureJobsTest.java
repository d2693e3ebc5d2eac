/*
 * Exercises the gesture lock: setting and changing the pattern on SetPasswordActivity, the
 * per-feature switches of SafetySettingActivity, unlocking on LoginActivity after a restart,
 * forgetting the pattern, and the push switch. Lock state lives in the signed-in user's own
 * SharedPreferences, read through user: password, isSave, the feature keys clxxMM, jzxxMM, wfcxMM
 * and jfjlMM, and needMM. MyPreference's main_isFirst also takes part. Gates are reached from the
 * home grid by tile and from the member centre by menu, and draw enters patterns as real touch
 * events on LocusPassWordView.
 */
package com.app.jxt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.activity.SafetySettingActivity;
import com.app.jxt.ui.clxx.CarInformation;
import com.app.jxt.ui.jzxx.IDcardInformation;
import com.app.jxt.ui.wfcx.WeiFaInfoList;
import com.app.jxt.ui.wo.MemberFragmentActivity;
import com.app.jxt.util.MyPreference;
import com.google.gson.JsonObject;

/** Issue 10: the gesture lock and 安全设置. */
public class GestureJobsTest extends JobTest {

	/** The signed-in user's own preferences (gesture, locks, needMM). */
	private static SharedPreferences user(Context context) {
		// The preferences file is named after the user's Jxt id, so each account keeps its own
		// lock settings.
		return context.getSharedPreferences(MyPreference.getInstance(context).getUser_Jxt_ID(), Context.MODE_PRIVATE);
	}

	/** Taps a tile of the home grid (centab1). */
	private static void tile(MainActivity main, int position) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridView1);
		// No row view is passed, and the position also serves as the id.
		grid.performItemClick(null, position, position);
	}

	/** Taps a row of the member centre's menu. */
	private static void menu(MemberFragmentActivity member, int position) {
		AdapterView<?> list = (AdapterView<?>) member.findViewById(R.id.message);
		list.performItemClick(null, position, position);
	}

	/** Draws through the cells (0-8, row by row) of the screen's gesture grid, with the finger. */
	private static void draw(Activity screen, int... cells) {
		LocusPassWordView view = (LocusPassWordView) screen.findViewById(R.id.mLocusPassWordView);
		// Cells are squares a third of the shorter side, with the 3×3 grid centred in the view.
		// For a 300×400 view a cell is 100 and the grid starts at y 50, so cell 5 (row 1, column
		// 2) is touched at x 250, y 200.
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			float x = (view.getWidth() - cell * 3) / 2 + cell * (cells[i] % 3) + cell / 2;
			float y = (view.getHeight() - cell * 3) / 2 + cell * (cells[i] / 3) + cell / 2;
			// The first cell gets ACTION_DOWN and later cells ACTION_MOVE, and the finger lifts on
			// the last cell; a single cell gets just a down and an up.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == cells.length - 1)
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	/** Whether the gesture grid now draws the pattern in the error colour. */
	private static boolean drawnAsError(Activity screen) {
		// The array lets the anonymous Canvas set the flag. Only drawLine is overridden, and any
		// line painted Color.RED counts as the error pattern.
		final boolean[] red = { false };
		((LocusPassWordView) screen.findViewById(R.id.mLocusPassWordView)).draw(new Canvas() {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				red[0] |= paint.getColor() == Color.RED;
			}
		});
		return red[0];
	}

	/** The member centre as the bottom bar's 我 opens it. */
	private static MemberFragmentActivity member(MainActivity main) throws Exception {
		// The member centre is the screen that the 我 button starts.
		main.findViewById(R.id.me).performClick();
		return next(main);
	}

	/** 安全设置, opened from the member centre's menu. */
	private static SafetySettingActivity safety(MainActivity main) throws Exception {
		MemberFragmentActivity member = member(main);
		// Row 3 of the member centre's menu is 安全设置.
		menu(member, 3);
		return next(member);
	}

	/** The app left with the back key twice, then started again: a gesture is asked for this run. */
	private static MainActivity restart(MainActivity main) throws Exception {
		// Two back presses in a row must leave the activity finishing; a new MainActivity is then
		// started in its place.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		return start(MainActivity.class, intent(MainActivity.class));
	}

	/** The push setting s1 that the server holds for the user. */
	private static String pushSetting(String tel) {
		try {
			// Finds the user by tel in the server's users table; an unknown phone fails the test
			// instead of returning null.
			for (JsonObject u : server().table("users"))
				if (tel.equals(u.get("tel").getAsString()))
					return u.get("s1").getAsString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError(tel);
	}

	@Test
	public void setTheGestureWhenALockedFeatureIsFirstOpened() throws Exception {
		MainActivity main = loggedIn("13800100001");
		// With no gesture saved yet, tile 4 leads to SetPasswordActivity.
		tile(main, 4);
		SetPasswordActivity set = next(main);
		// Drawing cells 0, 1, 2, 5 once asks for the pattern again; the same pattern drawn a
		// second time is saved and the screen closes.
		draw(set, 0, 1, 2, 5);
		assertEquals("请再次绘制手势密码", ((TextView) set.findViewById(R.id.login_toast)).getText().toString());
		draw(set, 0, 1, 2, 5);
		assertTrue(set.isFinishing());
		assertTrue(user(main).getBoolean("isSave", false));

		// With the gesture saved, the same tile opens WeiFaInfoList itself.
		tile(main, 4);
		assertEquals(WeiFaInfoList.class.getName(), started(main));
	}

	@Test
	public void changeTheGestureFromSafetySettings() throws Exception {
		MainActivity main = loggedIn("13800100002");
		// A stored pattern 0125 turns SetPasswordActivity into a change, titled 修改手势密码. The
		// pattern is stored as the drawn cells' digits, so 6, 4, 2 is saved as 642.
		user(main).edit().putString("password", "0125").putBoolean("isSave", true).commit();
		SafetySettingActivity safety = safety(main);
		safety.findViewById(R.id.SetPassword).performClick();
		SetPasswordActivity set = next(safety);
		assertEquals("修改手势密码", ((TextView) set.findViewById(R.id.title)).getText().toString());
		draw(set, 6, 4, 2);
		draw(set, 6, 4, 2);
		assertTrue(set.isFinishing());
		assertEquals("642", user(main).getString("password", null));
	}

	@Test
	public void lockFeaturesWithTheSwitchesOfSafetySettings() throws Exception {
		MainActivity main = loggedIn("13800100003");
		SafetySettingActivity safety = safety(main);
		// shown on at first, and stored as shown: the gates then ask for the gesture
		assertTrue(((SwitchButtonView) safety.findViewById(R.id.switch_main_3)).isChecked());
		assertTrue(user(main).getBoolean("clxxMM", false) && user(main).getBoolean("jfjlMM", false));
		// Switches 3 and 5 are turned off. After reopening, i 0 and 2 must be off and i 1 and 3
		// on, both on screen and in the stored keys.
		safety.findViewById(R.id.switch_main_3).performClick();
		safety.findViewById(R.id.switch_main_5).performClick();
		safety.finish();

		SafetySettingActivity again = start(SafetySettingActivity.class, intent(SafetySettingActivity.class));
		int[] switches = { R.id.switch_main_3, R.id.switch_main_4, R.id.switch_main_5, R.id.switch_main_6 };
		String[] locks = { "clxxMM", "jzxxMM", "wfcxMM", "jfjlMM" };
		for (int i = 0; i < 4; i++) {
			assertEquals(i % 2 == 1, ((SwitchButtonView) again.findViewById(switches[i])).isChecked());
			// The default passed to getBoolean is the opposite of the expected value, so a missing
			// key fails the check.
			assertEquals(i % 2 == 1, user(main).getBoolean(locks[i], i % 2 == 0));
		}
	}

	@Test
	public void unlockAfterTheAppWasStartedAgain() throws Exception {
		MainActivity main = loggedIn("13800100004");
		// wfcxMM locks the violations, and restart makes this a new run in which the gesture is
		// asked for.
		user(main).edit().putString("password", "0125").putBoolean("isSave", true).putBoolean("wfcxMM", true).commit();
		main = restart(main);
		tile(main, 4);
		LoginActivity unlock = next(main);
		// The unlock screen is told tab 4, the tile that was tapped.
		assertEquals("4", unlock.getIntent().getStringExtra("tab"));

		// Cells 0, 1, 2 are not the stored 0125: the result is a toast, the pattern drawn in red,
		// and the screen stays open.
		draw(unlock, 0, 1, 2);
		assertEquals("密码输入错误,请重新输入", ShadowToast.getTextOfLatestToast());
		assertTrue(drawnAsError(unlock));
		assertFalse(unlock.isFinishing());

		// The right pattern closes the unlock screen, opens the violation list and clears needMM.
		draw(unlock, 0, 1, 2, 5);
		assertTrue(unlock.isFinishing());
		WeiFaInfoList list = next(unlock);
		assertFalse(user(list).getBoolean("needMM", true));
	}

	@Test
	public void forgotTheGestureLogsInAgain() throws Exception {
		MainActivity main = loggedIn("13800100005");
		// clxxMM locks the cars, which tile 5 opens.
		user(main).edit().putString("password", "0125").putBoolean("isSave", true).putBoolean("clxxMM", true).commit();
		main = restart(main);
		tile(main, 5);
		LoginActivity unlock = next(main);
		unlock.findViewById(R.id.forget).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("忘记手势密码需要重新登陆", shadowOf(dialog).getTitle().toString());
		// Confirming must clear the gesture (isSave false, password empty) and set MyPreference's
		// row to 0; the looper is idled so the click handler has run before these are read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(user(main).getBoolean("isSave", true));
		assertEquals("", user(main).getString("password", null));
		assertEquals(0, MyPreference.getInstance(main).getRow());
		// the member centre's login form: log in again
		MemberFragmentActivity member = next(unlock);
		((TextView) member.findViewById(R.id.land_editText2)).setText("123456");
		member.findViewById(R.id.land_button).performClick();
		waitFor(() -> MyPreference.getInstance(member).getRow() == 2);
	}

	@Test
	public void turnPushOffAndOn() throws Exception {
		MainActivity main = loggedIn("13800100006");
		SafetySettingActivity safety = safety(main);
		final SwitchButtonView push = (SwitchButtonView) safety.findViewById(R.id.switch_main_7);
		// Waits for the switch to show on before toggling it.
		waitFor(() -> push.isChecked());
		push.performClick();
		// Turning the switch off must reach the server as s1 equal to 0.
		waitFor(() -> "0".equals(pushSetting("13800100006")));
		assertFalse(push.isChecked());
		// on again once the screen has the reply of the change (its "done")
		waitFor(() -> ready(safety));
		push.performClick();
		assertTrue(push.isChecked());
		waitFor(() -> "1".equals(pushSetting("13800100006")));
	}

	/** SafetySettingActivity's own flag: the last push request has come back, so a toggle is sent. */
	private static boolean ready(SafetySettingActivity safety) {
		try {
			// done is private, so it is read by reflection; if the field is renamed or removed,
			// the test fails with AssertionError.
			java.lang.reflect.Field done = SafetySettingActivity.class.getDeclaredField("done");
			done.setAccessible(true);
			return done.getInt(safety) == 1;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The gates of the home grid and the member centre: no gesture yet, locked this run, unlocked. */
	@Test
	public void gatesAskForTheGestureOnlyWhereLockedThisRun() throws Exception {
		MainActivity main = loggedIn("13800100007");
		MemberFragmentActivity member = member(main);
		// no gesture yet: both lead to setting it
		tile(main, 6);
		assertEquals(SetPasswordActivity.class.getName(), started(main));
		menu(member, 2);
		assertEquals(SetPasswordActivity.class.getName(), started(member));

		// locked: the car lock alone asks for the gesture before the cars, on the grid and in the member centre
		user(main).edit().putString("password", "0125").putBoolean("isSave", true).putBoolean("clxxMM", true)
				.putBoolean("needMM", true).commit();
		// Together with needMM true, a main_isFirst of 0 makes the gates ask for the gesture.
		MyPreference.getInstance(main).setMain_isFirst(0);
		tile(main, 5);
		Intent unlock = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), unlock.getComponent().getClassName());
		// Both gates pass tab 5 for the cars, the grid tile and menu row 1 alike; menu row 2 is
		// not locked and opens IDcardInformation directly.
		assertEquals("5", unlock.getStringExtra("tab"));
		menu(member, 1);
		unlock = shadowOf(member).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), unlock.getComponent().getClassName());
		assertEquals("5", unlock.getStringExtra("tab"));
		menu(member, 2);
		assertEquals(IDcardInformation.class.getName(), started(member));

		// unlocked this run: straight to the feature
		user(main).edit().putBoolean("needMM", false).commit();
		tile(main, 5);
		assertEquals(CarInformation.class.getName(), started(main));
		menu(member, 1);
		assertEquals(CarInformation.class.getName(), started(member));
	}

	private static String started(Activity from) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
		// what was started since the previous one.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}
}
