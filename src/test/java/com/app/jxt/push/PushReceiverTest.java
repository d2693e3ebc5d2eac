package com.app.jxt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.app.jxt.MainActivity;
import com.app.jxt.ui.wfcx.WeiFaInfoList;
import com.baidu.android.pushservice.PushConstants;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
	private Application app = RuntimeEnvironment.getApplication();

	private void send(Intent intent) {
		intent.setPackage(app.getPackageName());
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(String customContent) {
		Intent intent = new Intent(PushConstants.ACTION_NOTIFICATION_CLICK);
		intent.putExtra(PushConstants.EXTRA_TITLE, "警视通");
		intent.putExtra(PushConstants.EXTRA_DESCRIPTION, "您收到一条消息");
		intent.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, customContent);
		send(intent);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("push", next.getStringExtra("path"));
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(1, MyPushMessageReceiver.getType());
		assertTrue(MyPushMessageReceiver.getClickStatus());
	}

	@Test
	public void bindStoresTheIdsForTheLogin() {
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushConstants.EXTRA_USER_ID, "7001");
		intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, "8002");
		send(intent);
		SharedPreferences sp = app.getSharedPreferences("pushinfo", Application.MODE_PRIVATE);
		assertEquals("7001", sp.getString("userId", ""));
		assertEquals("8002", sp.getString("channelId", ""));
	}

	@Test
	public void aClickOpensTheMessagesOrTheViolationList() {
		click("{\"id\":\"12\"}");
		assertEquals(MainActivity.class, MyPushMessageReceiver.getPath());
		click("{\"id\":\"1234\"}");
		assertEquals(WeiFaInfoList.class, MyPushMessageReceiver.getPath());
		click(null);
		assertEquals(MainActivity.class, MyPushMessageReceiver.getPath());

		MyPushMessageReceiver.setType();
		MyPushMessageReceiver.setPath();
		assertEquals(0, MyPushMessageReceiver.getType());
		assertEquals(null, MyPushMessageReceiver.getPath());
	}
}
