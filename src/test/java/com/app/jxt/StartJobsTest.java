/*
 * Follows the app's start from its launcher through the guide, Appstart and MainActivity, and ends
 * with leaving by pressing back twice. The guide reads its record from the private properties file
 * "jxt": after the guide the first test finds "is_first_to" set to "1", and recordGuided writes
 * that file directly so that other tests can begin as a later start. The tests share the app's
 * files, the MyPreference instance and the stub server's tables, which is why the tab test first
 * resets the login fields to a guest. Swipes, taps and the passing of time are borrowed from
 * Start.
 */
package com.app.jxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.jxt.activity.HuoDongActivity;
import com.app.jxt.fastscroll.ViewFlow;
import com.app.jxt.ui.wo.MemberFragmentActivity;
import com.app.jxt.util.MyPreference;
import com.google.gson.JsonObject;

/** Issue 8: the start, from the launcher (Guide) through Appstart to MainActivity with its tabs, and leaving. */
public class StartJobsTest extends JobTest {

	private static Guide launch() {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the package manager, so whichever activity the manifest
		// marks as the launcher is started, and the test expects Guide.
		return start(Guide.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** A tap where the guide leaves from: the lower band of the screen. */
	private static void tapLowerBand(Activity guide) throws InterruptedException {
		View root = guide.getWindow().getDecorView();
		// The same point as in Start: the middle of the width, 13/16 down the height.
		Start.tap(guide, root.getWidth() / 2, root.getHeight() * 13 / 16);
	}

	private static int image(View view) {
		// The resource id the image's drawable was created from; the view must be an ImageView.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The whole "jxt" file is replaced by a single key, in the format the guide reads back.
	 */
	private static void recordGuided(String version) throws Exception {
		Properties props = new Properties();
		props.put("is_first_to", version);
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("jxt", Context.MODE_PRIVATE)) {
			props.store(out, "");
		}
	}

	@Test
	public void aFirstStartShowsTheFourGuidePagesAndTheLastOneOpensTheApp() throws Exception {
		Guide guide = launch();
		AdapterView<?> gallery = (AdapterView<?>) guide.findViewById(R.id.gImage);
		assertFalse(guide.isFinishing());
		assertEquals(4, gallery.getCount());
		assertEquals(R.drawable.logo0, image(gallery.getSelectedView()));
		assertTrue(guide.findViewById(R.id.guide_pageindicator).isShown());
		tapLowerBand(guide);
		// On the first page the lower band starts nothing; only the last page leads on.
		assertNull(shadowOf(guide).getNextStartedActivity());

		// Three swipes bring the fourth page, logo3, into view.
		for (int page = 1; page <= 3; page++)
			Start.swipeLeft(guide);
		assertEquals(R.drawable.logo3, image(gallery.getSelectedView()));
		tapLowerBand(guide);
		Intent main = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("first", main.getStringExtra("path"));
		assertTrue(guide.isFinishing());
		Properties record = new Properties();
		try (FileInputStream in = guide.openFileInput("jxt")) {
			record.load(in);
		}
		// The value stored after the guide is "1", which the next test writes itself to pose as a
		// later start.
		assertEquals("1", record.getProperty("is_first_to"));
	}

	@Test
	public void aLaterStartGoesThroughTheStartScreenAndAnOlderRecordShowsTheGuideAgain() throws Exception {
		recordGuided("1");
		Guide guide = launch();
		// With a matching record the guide finishes at once and hands over to Appstart.
		assertTrue(guide.isFinishing());
		Appstart appstart = next(guide);
		// Nothing has started after 1000 ms but something has after 1600, so Appstart moves on
		// somewhere between those two times.
		Start.pass(1000);
		assertNull(shadowOf(appstart).peekNextStartedActivity());
		Start.pass(600);
		next(appstart);
		assertTrue(appstart.isFinishing());

		// "true" differs from the stored "1", so the guide treats it as an older record and stays
		// open.
		recordGuided("true");
		assertFalse(launch().isFinishing());
	}

	@Test
	public void theAppStartsOnTheHomeTabCopiesItsDatabaseLogsInAndBindsPush() throws Exception {
		File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "jst.db");
		// Deleting the file first makes the length check prove that this start copied it.
		db.delete();
		String userId = account("13800080001", "123456");
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		try (InputStream asset = main.getAssets().open("jst.db")) {
			// Only the lengths of the asset and the copied file are compared.
			assertEquals(asset.readAllBytes().length, db.length());
		}
		assertEquals("警视通", text(main, R.id.title));
		assertEquals("长春市", text(main, R.id.title_city_text));
		assertEquals("首页 活动 消息 我", text(main, R.id.main_home) + " " + text(main, R.id.main_order) + " "
				+ text(main, R.id.main_zs) + " " + text(main, R.id.main_member));
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridView1);
		assertEquals(12, grid.getCount());
		assertEquals("公告要闻", ((TextView) grid.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		ViewFlow banners = (ViewFlow) main.findViewById(R.id.viewflow);
		waitFor(() -> banners.getAdapter() != null);
		// The first banner's URL, including its double slash, must match exactly.
		assertEquals(Constant.SERVER + "/v2/file/image/upload//banner/b1.png", banners.getAdapter().getItem(0));

		MyPreference preference = MyPreference.getInstance(main);
		// The login that MainActivity starts by itself has finished once getRow() reads 2.
		waitFor(() -> preference.getRow() == 2);
		assertTrue(preference.getPhpSession().startsWith("PHPSESSID="));
		String pushUser = main.getSharedPreferences("pushinfo", Context.MODE_PRIVATE).getString("userId", "");
		assertFalse(pushUser.isEmpty());
		// The server's devices table is read again until some row pairs this user with the push id
		// stored on the device; an error while reading ends the test instead of counting as not
		// yet.
		waitFor(() -> {
			try {
				for (JsonObject device : server().table("devices"))
					if (device.get("userId").getAsString().equals(userId)
							&& device.get("push_user_id").getAsString().equals(pushUser))
						return true;
				return false;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void theMessagesTabNeedsALoginTheOthersOpenTheirScreens() throws Exception {
		// The preference instance keeps its values between starts, so the user id and row are
		// cleared to start MainActivity as a guest.
		MyPreference.getInstance(RuntimeEnvironment.getApplication()).setUser_Jxt_Id("");
		MyPreference.getInstance(RuntimeEnvironment.getApplication()).setRow(0);
		MainActivity guest = start(MainActivity.class, intent(MainActivity.class));
		// The business button is the messages tab; a guest gets a toast and is sent to the member
		// screen.
		guest.findViewById(R.id.business).performClick();
		assertEquals("亲，必须先登录或者注册才能看到哦，先登录一下吧。", ShadowToast.getTextOfLatestToast());
		assertTrue(next(guest) instanceof MemberFragmentActivity);
		guest.findViewById(R.id.member).performClick();
		assertTrue(next(guest) instanceof HuoDongActivity);
		guest.findViewById(R.id.me).performClick();
		assertTrue(next(guest) instanceof MemberFragmentActivity);

		MainActivity main = loggedIn("13800080002");
		main.findViewById(R.id.business).performClick();
		// Once logged in, the same button switches the shared static pager to page 2 and turns
		// that tab's icon blue.
		assertEquals(2, MainActivity.mViewPager.getCurrentItem());
		assertEquals("消息", text(main, R.id.title));
		assertEquals(R.drawable.messagesblue, image(main.findViewById(R.id.business_icon)));
		assertEquals(R.drawable.home, image(main.findViewById(R.id.home_icon)));
		// click_image brings the pager back to page 0 and the home title.
		main.findViewById(R.id.click_image).performClick();
		assertEquals(0, MainActivity.mViewPager.getCurrentItem());
		assertEquals("警视通", text(main, R.id.title));
		assertEquals(R.drawable.homeblue, image(main.findViewById(R.id.home_icon)));
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		// a device's clock is long past the two seconds that the app measures from
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press comes one second after the first, inside the two-second window, so the
		// app finishes.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// Leaving the app sets main_isFirst back to 0.
		assertEquals(0, MyPreference.getInstance(main).getMain_isFirst());
	}
}
