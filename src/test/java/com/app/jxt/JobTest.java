/*
 * A base for Robolectric tests that drive the app's screens against a local stub server. Before
 * each test it starts or reuses the server, installs the test database, lets leftover AQuery
 * requests land, and clears MyPreference's stored values and AQuery's cache folder. After each
 * test it waits again. Tests open screens with start or next, create users with account or
 * loggedIn, and call waitFor to spin the main looper until their own condition holds.
 */
package com.app.jxt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.app.jxt.util.MyPreference;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer;

/**
 * What the job tests share: the stub server at the address of the server setting (one for the whole run), jst.db
 * where the DAOs read it, and waiting on the main looper for the replies that come from background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	/**
	 * Shared by every test in the JVM, and created lazily by server() under the class lock.
	 */
	private static StubServer server;

	/** The stub server that the setting points at. */
	protected static synchronized StubServer server() throws Exception {
		if (server == null)
			server = StubServer.start(URI.create(Constant.SERVER).getPort());
		return server;
	}

	@Before
	public void startServerAndDb() throws Exception {
		server();
		TestDb.install();
		// What outlives a test in this JVM. AQuery's requests run on its static pool and post their callbacks to the
		// main looper, so one still out when a test ends lands in the next test (a late silent login there stores the
		// last test's user over the new account), or is dropped with the old test's looper messages, and then its
		// image URL stays in BitmapAjaxCallback's queue, where each later request of that image waits for ever. So
		// the last test's requests land here, before the reset below, and the queue is emptied.
		waitFor(JobTest::landed);
		((Map<?, ?>) staticField(BitmapAjaxCallback.class, "queueMap")).clear();
		// MyPreference's one instance (it keeps the first test's preferences) and AQuery's cache folder
		Field field = MyPreference.class.getDeclaredField("sharedPreference");
		field.setAccessible(true);
		((SharedPreferences) field.get(MyPreference.getInstance(RuntimeEnvironment.getApplication()))).edit().clear().commit();
		AQUtility.setCacheDir(null);
	}

	/**
	 * The requests that the test set off land in it: a reply that lands while the next test starts (Robolectric
	 * runs the main looper before any @Before) would work on this test's screens there.
	 */
	@After
	public void letRequestsLand() {
		waitFor(JobTest::landed);
	}

	/**
	 * Whether the AQuery requests sent so far have all landed: its pool has run them and the main looper their
	 * callbacks. A screen may send a request twice (CommentActivity loads in onCreate and again in onResume), and
	 * the later reply sets the list anew.
	 */
	protected static boolean landed() {
		ThreadPoolExecutor pool;
		try {
			// fetchExe stays null until AQuery's first request, and a null pool counts as landed.
			pool = (ThreadPoolExecutor) staticField(AbstractAjaxCallback.class, "fetchExe");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Both pool counts only grow, so equal counts mean no request is queued or running. The
		// idle check then covers callbacks that are posted but not yet run.
		return (pool == null || pool.getCompletedTaskCount() == pool.getTaskCount()) && shadowOf(Looper.getMainLooper()).isIdle();
	}

	private static Object staticField(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/**
	 * Runs the main looper until the requests sent so far have landed and done says so, for ten seconds at most: what
	 * a screen shows while a reply is still out may not last.
	 */
	protected static void waitFor(BooleanSupplier done) {
		// The limit is ten seconds of wall time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Everything already posted runs before the checks, so a callback the pool has just
			// posted is counted.
			shadowOf(Looper.getMainLooper()).idle();
			if (landed() && done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short sleep gives the pool threads time to finish without a busy loop.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that the intent names, as the system would, and makes it visible. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, resume and visible, as a launch would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity started next by the given one, started and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		// The class comes from the intent's component, so an intent built with only an action
		// fails here.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return start(type, intent);
	}

	/**
	 * A user registered with the server under the phone number, and stored as RegresiterActivity stores a new
	 * account: MainActivity's silent login then logs it in. Gives the server's user id.
	 */
	protected static String account(String tel, String pass) throws Exception {
		// The tel and pass values go into the query unencoded, and the reply carries userId and
		// md5pass in data[0].
		URL url = new URL(Constant.SERVER + "/v2/mobi/user_reg.php?source=1&tel=" + tel + "&pass=" + pass);
		JsonObject user;
		try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
			user = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
		}
		MyPreference preference = MyPreference.getInstance(RuntimeEnvironment.getApplication());
		preference.setUser_Id(tel);
		preference.setUser_Jxt_Id(user.get("userId").getAsString());
		// The stored password is the server's md5pass, which is what reLogin later posts as pass.
		preference.SetPassword(user.get("md5pass").getAsString());
		// Row 1 is also what reLogin sets before it logs in.
		preference.setRow(1);
		return user.get("userId").getAsString();
	}

	/** Starts MainActivity with a new account stored, and waits until its silent login has logged it in. */
	protected static MainActivity loggedIn(String tel) throws Exception {
		account(tel, "123456");
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		MyPreference preference = MyPreference.getInstance(main);
		// Only a successful reLogin callback sets row 2, so this waits for the silent login
		// itself.
		waitFor(() -> preference.getRow() == 2);
		return main;
	}

	protected static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}
}
