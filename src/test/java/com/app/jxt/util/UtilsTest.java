package com.app.jxt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void thumbnailNameGoesBeforeTheExtension() {
		assertEquals("2015/06/a_TM1.jpg", Utils.getTMPath("2015/06/a.jpg", 1));
		assertEquals("static/avatar/noavatar_TM1.png", Utils.getTMPath("static/avatar/noavatar.png", 1));
		assertEquals("news/b.c/d_TM2.jpeg", Utils.getTMPath("news/b.c/d.jpeg", 2));
		assertEquals("news/e_TM1", Utils.getTMPath("news/e", 1));
	}

	@Test
	public void updateIsOfferedOnlyForANewerVersion() {
		// the manifest's versionCode is 1
		Activity activity = Robolectric.buildActivity(Activity.class).create().visible().get();
		new UpdateManager(activity, 1, "http://127.0.0.1:1/jxt.apk", "修复问题").checkUpdate(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		new UpdateManager(activity, 2, "http://127.0.0.1:1/jxt.apk", "修复问题").checkUpdate(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(com.app.jxt.R.string.soft_update_title),
				shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("修复问题"));
	}
}
