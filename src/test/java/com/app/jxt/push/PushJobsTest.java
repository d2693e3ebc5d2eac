/*
 * Sends push notification-click broadcasts to the app and checks where MainActivity then goes: to
 * the messages page, to the violation list, or to the gesture unlock screen when violations are
 * locked. click builds the broadcast and returns the MainActivity intent the receiver started, and
 * a test then starts that intent itself. The receiver's type and path and MyPreference's
 * main_isFirst are saved and restored by remember and clickForgotten, so a click or a changed
 * preference does not carry into the next test.
 */
package com.app.jxt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.ui.LoginActivity;
import com.app.jxt.ui.wfcx.WeiFaInfoList;
import com.app.jxt.util.MyPreference;
import com.baidu.android.pushservice.PushConstants;
import com.google.gson.JsonObject;

/** Issue 13, job 5: receive a push (MyPushMessageReceiver and MainActivity.isPush). */
public class PushJobsTest extends JobTest {

	/** MyPreference keeps its preferences for the whole run: what a test changes there is put back. */
	private int isFirst;

	@Before
	public void remember() {
		// Read before each test so clickForgotten can restore it.
		isFirst = MyPreference.getInstance(RuntimeEnvironment.getApplication()).getMain_isFirst();
	}

	@After
	public void clickForgotten() {
		// Calls the receiver's static setType and setPath so a click made in this test is
		// forgotten, then restores main_isFirst.
		MyPushMessageReceiver.setType();
		MyPushMessageReceiver.setPath();
		MyPreference.getInstance(RuntimeEnvironment.getApplication()).setMain_isFirst(isFirst);
	}

	/** A notice clicked in the status bar: gives what the receiver started. */
	private static Intent click(String customContent) {
		Application app = RuntimeEnvironment.getApplication();
		// Setting the package limits the broadcast to this app's receivers.
		Intent intent = new Intent(PushConstants.ACTION_NOTIFICATION_CLICK);
		intent.setPackage(app.getPackageName());
		intent.putExtra(PushConstants.EXTRA_TITLE, "警视通");
		intent.putExtra(PushConstants.EXTRA_DESCRIPTION, "您收到一条消息");
		intent.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, customContent);
		app.sendBroadcast(intent);
		// The broadcast is delivered on the main looper, so the looper is idled before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		// Whatever the content, the receiver must start MainActivity with path push.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("push", next.getStringExtra("path"));
		return next;
	}

	/** The push server's device record of the user, or null. */
	private static JsonObject device(String userId) {
		try {
			// Failures from server() become AssertionError, so device can be called inside a
			// waitFor lambda without a throws clause.
			for (JsonObject d : server().table("devices"))
				if (userId.equals(d.get("userId").getAsString()))
					return d;
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theBindStoresItsIdsWhichTheLoginHandsToThePushServer() throws Exception {
		String userId = account("13800130001", "123456");
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		// Waits until the server holds a device record for the new account.
		waitFor(() -> device(userId) != null);
		SharedPreferences ids = main.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
		// An empty userId would compare equal to an empty field on the server, so it must be
		// non-empty before the ids are compared.
		assertFalse(ids.getString("userId", "").isEmpty());
		assertEquals(ids.getString("userId", ""), device(userId).get("push_user_id").getAsString());
		assertEquals(ids.getString("channelId", ""), device(userId).get("push_channel_id").getAsString());
	}

	@Test
	public void aClickedNoticeOpensTheMessagesPageOnce() throws Exception {
		loggedIn("13800130002");
		// Built from the clicked intent, MainActivity must open on page 2, titled 消息.
		ActivityController<MainActivity> pushed = Robolectric.buildActivity(MainActivity.class, click("{\"id\":\"999\"}")).setup();
		MainActivity main = pushed.get();
		ViewPager pages = (ViewPager) main.findViewById(R.id.tabPager);
		assertEquals(2, pages.getCurrentItem());
		assertEquals("消息", ((TextView) main.findViewById(R.id.title)).getText().toString());
		// click_image returns to page 0.
		main.findViewById(R.id.click_image).performClick();
		assertEquals(0, pages.getCurrentItem());
		// back in the app later, it stays where the user left it
		pushed.pause().resume();
		assertEquals(0, pages.getCurrentItem());
		assertEquals("警视通", ((TextView) main.findViewById(R.id.title)).getText().toString());

		// a notice without content is a message too
		click(null);
		assertEquals(MainActivity.class, MyPushMessageReceiver.getPath());
	}

	@Test
	public void aViolationNoticeOpensTheViolationListBehindTheGestureLock() throws Exception {
		MainActivity main = loggedIn("13800130003");
		// With no lock set, this content opens WeiFaInfoList straight away.
		MainActivity pushed = start(MainActivity.class, click("{\"id\":\"1000\"}"));
		assertEquals(WeiFaInfoList.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());

		// the violations locked, and the app left since: the gesture is asked for this run
		main.getSharedPreferences(MyPreference.getInstance(main).getUser_Jxt_ID(), Context.MODE_PRIVATE).edit()
				.putBoolean("wfcxMM", true).commit();
		MyPreference.getInstance(main).setMain_isFirst(0);
		ActivityController<MainActivity> locked = Robolectric.buildActivity(MainActivity.class, click("{\"id\":\"1234\"}")).setup();
		Intent unlock = shadowOf(locked.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), unlock.getComponent().getClassName());
		// The unlock screen gets tab 4, the same value the grid's violation tile sends.
		assertEquals("4", unlock.getStringExtra("tab"));
		// the gesture screen opens the list itself: back from it, nothing opens again
		locked.pause().resume();
		assertNull(shadowOf(locked.get()).getNextStartedActivity());
	}
}
