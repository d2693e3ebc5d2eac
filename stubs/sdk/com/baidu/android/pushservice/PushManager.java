// Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice). startWork binds this
// device as the service would: it makes a user id and a channel id and sends the bind result
// (PushConstants.ACTION_RECEIVE, error code 0, the api key as app id) to the app's own package, where the
// receiver declared for that action (a PushMessageReceiver) gets it in onBind. enableLbs and
// setNotificationBuilder are accepted and do nothing.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class PushManager {
	private static Random random = new Random();

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent bind = new Intent(PushConstants.ACTION_RECEIVE);
		bind.setPackage(context.getPackageName());
		bind.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		bind.putExtra(PushConstants.EXTRA_APP_ID, apiKey);
		bind.putExtra(PushConstants.EXTRA_USER_ID, newId());
		bind.putExtra(PushConstants.EXTRA_CHANNEL_ID, newId());
		bind.putExtra(PushConstants.EXTRA_REQUEST_ID, newId());
		context.sendBroadcast(bind);
	}

	public static void enableLbs(Context context) {
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}

	private static String newId() {
		return Long.toString(random.nextLong() & Long.MAX_VALUE);
	}
}
