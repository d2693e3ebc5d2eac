/*
 * Prints the start of the app as a sequence of screens while sending the app's own output
 * elsewhere. The start method keeps the console stream in screen, points System.out and System.err
 * at start.log, and then run drives the scenario. Swipes and taps are built in touch from
 * MotionEvents. Time moves only through pass, which runs the main looper task by task on the
 * shadow clock and sleeps for real so that the server's replies can arrive. show flattens a
 * window's view tree through texts into a string of items separated by two spaces, and print wraps
 * that string. The static screen stream and toast counter are shared by every show call.
 */
package com.app.jxt;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The app's start as a person meets it, printed: a new install started at its launcher (Guide) shows the four guide
 * pages, is swiped through them and tapped in the lower band of the last page into MainActivity; then a later start
 * goes Guide, Appstart, MainActivity. Robolectric is the device; this class does the host's part only: it starts
 * the activities the app asks for, delivers the swipes and the tap, and lets time pass. The stub server runs at the
 * address of the server setting (JobTest); the screen is a phone's, 360 x 640 dp. Each screen is printed as its
 * activity, title and the texts of its visible views ([name] is an image from the resources, [image] a loaded one,
 * (Name) a view of the app that draws itself); the app's own output goes to start.log in the working directory.
 *
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false (mvn test itself leaves it out).
 */
@Config(qualifiers = "w360dp-h640dp")
public class Start extends JobTest {

	/**
	 * Every printed line goes here, because System.out itself is redirected to the log during the
	 * run.
	 */
	private static PrintStream screen = System.out;
	/**
	 * The number of toasts already printed, so that show reports only toasts that are new since
	 * the previous screen.
	 */
	private static int toasts;

	@Test
	public void start() throws Exception {
		// The stream is taken before the redirect below; taking it afterwards would send the
		// screens into the log.
		screen = System.out;
		// Autoflush keeps the log current, and UTF-8 writes the Chinese text intact.
		PrintStream log = new PrintStream(new FileOutputStream("start.log"), true, "UTF-8");
		System.setOut(log);
		System.setErr(log);
		try {
			run();
		} finally {
			System.setOut(screen);
		}
	}

	private void run() throws Exception {
		// A new install: the app's files hold neither the guide's record nor jst.db (MainActivity copies it).
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "jst.db").delete();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.app.jxt");

		Guide guide = start(Guide.class, launcher);
		show("First start", guide);
		// Three swipes move from the first page to pages 2, 3 and 4.
		for (int i = 2; i <= 4; i++) {
			swipeLeft(guide);
			show("Swipe left: page " + i, guide);
		}
		View root = guide.getWindow().getDecorView();
		// 13/16 of the height lies in the lower band; on a 640-unit screen that is 520.
		tap(guide, root.getWidth() / 2, root.getHeight() * 13 / 16);
		Activity main = next(guide);
		settle(main);
		show("Tap on the lower band of the last page", main);

		// A second launch of Guide now finds the record written by the first pass and goes on to
		// Appstart.
		Guide later = start(Guide.class, launcher);
		Activity appstart = next(later);
		show("Later start", appstart);
		// 1500 ms lets Appstart's wait run out; StartJobsTest finds nothing started after 1000 ms
		// and MainActivity started by 1600 ms.
		pass(1500);
		main = next(appstart);
		settle(main);
		show("After the start screen", main);
	}

	/**
	 * Lets the given time pass, as on a device: the main looper runs its messages one by one while the clock moves on
	 * (an animation that posts itself again runs at the next moment), and the server's replies come in meanwhile.
	 */
	static void pass(long ms) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The end is measured on the shadow clock, which only this loop moves on.
		long end = SystemClock.uptimeMillis() + ms;
		while (SystemClock.uptimeMillis() < end) {
			// A next time of 0 is taken to mean that nothing is queued.
			long next = looper.getNextScheduledTaskTime().toMillis();
			if (next != 0 && next <= SystemClock.uptimeMillis()) {
				// Only one due task runs before the clock moves 1 ms, so a task that posts itself
				// again with no delay waits for a later moment instead of holding the loop at one
				// instant.
				looper.runOneTask();
				ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			} else {
				// The real 5 ms sleep gives the server threads time to answer, while the clock
				// moves by the same amount; an idle pass(1000) therefore takes about 200 rounds.
				Thread.sleep(5);
				ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			}
		}
	}

	/** Lets three seconds pass, then more until the screen stays the same for a second (ten seconds at most). */
	private static void settle(Activity activity) throws InterruptedException {
		// Three seconds first, then at most ten rounds of one second, so thirteen seconds of clock
		// time at most.
		pass(3000);
		String before = texts(activity.getWindow().getDecorView());
		for (int i = 0; i < 10; i++) {
			pass(1000);
			String now = texts(activity.getWindow().getDecorView());
			// The whole printed text is compared, so a screen that changes every second uses up
			// all ten rounds and returns anyway.
			if (now.equals(before))
				return;
			before = now;
		}
	}

	/** A finger moves from right to left across the upper part of the screen. */
	static void swipeLeft(Activity activity) throws InterruptedException {
		View root = activity.getWindow().getDecorView();
		// The swipe runs across a third of the height, starting at three quarters of the width.
		int w = root.getWidth(), y = root.getHeight() / 3;
		long down = SystemClock.uptimeMillis();
		touch(activity, down, down, MotionEvent.ACTION_DOWN, w * 3 / 4, y);
		for (int i = 1; i <= 5; i++)
			touch(activity, down, down + i * 20, MotionEvent.ACTION_MOVE, w * 3 / 4 - w * i / 10, y);
		touch(activity, down, down + 100, MotionEvent.ACTION_UP, w / 4, y);
		// The second that follows lets the page scroll finish before the screen is read.
		pass(1000);
	}

	static void tap(Activity activity, int x, int y) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		touch(activity, down, down, MotionEvent.ACTION_DOWN, x, y);
		// 50 ms between down and up is short enough to count as a tap rather than a long press.
		touch(activity, down, down + 50, MotionEvent.ACTION_UP, x, y);
		pass(100);
	}

	private static void touch(Activity activity, long down, long time, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		// The event goes back to MotionEvent's pool once it has been dispatched.
		e.recycle();
	}

	/** Prints the activity's title and what its visible views show, a dialog on top, and the toasts since last. */
	private static void show(String step, Activity activity) {
		screen.println();
		screen.println("== " + step + " -> " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle()
				+ "\"");
		print("   ", texts(activity.getWindow().getDecorView()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already have been dismissed, so it is printed only while it is
		// showing.
		if (dialog != null && dialog.isShowing())
			print("   dialog: ", texts(dialog.getWindow().getDecorView()));
		// Each new toast adds one line, and each of those lines prints the latest toast's text.
		for (; toasts < ShadowToast.shownToastCount(); toasts++)
			screen.println("   toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** Prints the texts in lines of about 100 columns (a Chinese character takes two). */
	private static void print(String indent, String texts) {
		StringBuilder line = new StringBuilder(indent);
		// Splitting on two spaces recovers the items that texts joined with two spaces.
		for (String text : texts.split("  ")) {
			// A line never breaks before its first item, so an item wider than 100 columns still
			// gets a line of its own.
			if (line.length() > indent.length() && width(line) + width(text) > 100) {
				screen.println(line.toString().replaceAll("\\s+$", ""));
				line.setLength(0);
				// Continuation lines always start with three spaces, whatever the first line's
				// indent was.
				line.append("   ");
			}
			line.append(text).append("  ");
		}
		screen.println(line.toString().replaceAll("\\s+$", ""));
	}

	private static int width(CharSequence text) {
		// Characters from U+2E80 upward count double, so "首页" is 4 columns wide and "ab首" is 4.
		return text.length() + (int) text.chars().filter(c -> c >= 0x2E80).count();
	}

	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString().trim();
	}

	private static void texts(View view, StringBuilder out) {
		// A view that is not visible, or has no part on screen (such as guide pages that are not
		// selected), is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
			return;
		String text = null;
		if (view instanceof TextView)
			text = ((TextView) view).getText().toString().trim();
		else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			// A drawable not created from a resource has no positive id and is printed as [image].
			int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			text = id > 0 ? "[" + view.getResources().getResourceEntryName(id) + "]" : "[image]";
		} else if (!(view instanceof ViewGroup) && !view.getClass().getName().startsWith("android."))
			text = "(" + view.getClass().getSimpleName() + ")";
		if (text != null && text.length() > 0)
			out.append(text.replace('\n', ' ')).append("  ");
		// Children are visited after the view's own text, in depth-first order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
