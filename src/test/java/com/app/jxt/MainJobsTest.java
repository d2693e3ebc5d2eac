/*
 * Checks three things MainActivity opens by itself: the title bar's scan button, the update offer,
 * and the home grid's 交通协查 cell together with the order page in its pager. The update test changes
 * the stub server's version, which every start of MainActivity reads, and its finally block sets
 * it back to 1 with the old note so that later tests see no offer. Each test starts its own
 * MainActivity and follows the next activity it asks for, or the dialog it shows.
 */
package com.app.jxt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.jxt.orderFragment.OrderFragment;
import com.app.jxt.ui.jtxc.XieChaActivity;
import com.zbar.lib.CaptureActivity;

/** Issue 13, jobs 3, 4 and 9: what MainActivity opens of its own: the scanner, the update, 交通协查, the order page. */
public class MainJobsTest extends JobTest {

	@Test
	public void theTitleBarsScanButtonOpensTheCameraWhichSaysItHasNone() throws Exception {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		main.findViewById(R.id.titlebutton_code).performClick();
		CaptureActivity scanner = next(main);
		// The toast text and the finishing scanner are what the scanner leaves behind when it
		// opens no camera, which is what the Robolectric device gives it.
		assertEquals("没有可用的相机", ShadowToast.getTextOfLatestToast());
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedTheSameOneIsNot() throws Exception {
		// With the server at version 1, the wait ends once the activity's versionCode field reads
		// 1, and only then is the absence of a dialog meaningful.
		MainActivity same = start(MainActivity.class, intent(MainActivity.class));
		// the check is answered on the main thread a second after the reply
		waitFor(() -> {
			// Each round moves the main looper's clock on by 500 ms so that delayed posts run, and
			// the condition is asked again until it holds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return same.versionCode == 1;
		});
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Version 2 is higher than the installed one, so this start must offer the update with the
		// note as its message.
		server().setVersion(2, "新增路况提醒。");
		try {
			MainActivity main = start(MainActivity.class, intent(MainActivity.class));
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			});
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.soft_update_title), shadowOf(offer).getTitle().toString());
			// Only the end of the message is checked, where the server's note stands.
			assertTrue(shadowOf(offer).getMessage().toString().endsWith("新增路况提醒。"));
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The download finishes away from the main thread, so the test waits until an activity
			// start has been queued.
			waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent install = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The bytes the server serves now are compared with the file at the install intent's
			// data path, which proves the whole APK was saved.
			try (InputStream served = new URL(Constant.SERVER + "/download/jxt.apk").openStream()) {
				assertArrayEquals(served.readAllBytes(), Files.readAllBytes(Paths.get(install.getData().getPath())));
			}
		} finally {
			server().setVersion(1, "修复了一些问题。");
		}
	}

	@Test
	public void jiaoTongXieChaOpensFromTheHomeGridAndTheOrderPageIsThePagersSecond() throws Exception {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		((AdapterView<?>) main.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
		XieChaActivity xiecha = next(main);
		assertEquals("交通协查", ((TextView) xiecha.findViewById(R.id.title)).getText().toString());

		// The tag follows FragmentPagerAdapter's form "android:switcher:<pager id>:<position>", so
		// position 1 names the pager's second page.
		Fragment order = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabPager + ":1");
		assertTrue(order instanceof OrderFragment);
		// The fragment's view having the pager as its parent shows the page is attached, not
		// merely created.
		assertSame(main.findViewById(R.id.tabPager), order.getView().getParent());
	}
}
