package com.app.jxt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import stubserver.StubServer;

/**
 * What the job tests share: the stub server at the address of the server setting (one for the whole run), jst.db
 * where the DAOs read it, and waiting on the main looper for the replies that come from background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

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
	}

	/** Runs the main looper until done says so, for ten seconds at most. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that the intent names, as the system would, and makes it visible. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity started next by the given one, started and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return start(type, intent);
	}

	protected static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}
}
