package com.app.jxt.ui.wfcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.app.jxt.activity.WebZSSCActivity;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	private static void assertPayPage(Intent next) {
		assertEquals(WebZSSCActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("pay", next.getStringExtra("path"));
		assertEquals("12", next.getStringExtra("id"));
	}

	@Test
	public void opensThePayPageWithTheOrderId() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
		intent.putExtra("serialNo", "2015001");
		intent.putExtra("id", "12");
		PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).create().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertPayPage(next);
		assertEquals("2015001", next.getStringExtra("serialNo"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payAgainReopensThePayPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
		intent.putExtra("dialog", "dialog");
		intent.putExtra("path", "pay");
		intent.putExtra("id", "12");
		PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).create().visible().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertPayPage(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
