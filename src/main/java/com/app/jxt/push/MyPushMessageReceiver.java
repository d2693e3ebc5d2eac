/*
 * Handles push-service callbacks. A successful bind writes the ids to preferences. A notification
 * click sets static fields and starts MainActivity with the extra path "push", which can read
 * those fields through the static getters; setType and setPath clear them afterwards.
 */
package com.app.jxt.push;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.jxt.MainActivity;
import com.app.jxt.ui.wfcx.WeiFaInfoList;
import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 百度推送的接收者. The bind result goes to the preferences "pushinfo" (userId, channelId), which
 * the login sends to the push server. A click on a notification is kept for MainActivity.isPush:
 * type 1, clicked, and the screen it is for. The notification's custom content is the message as
 * JSON; like the message list, an "id" of 1000 or more marks a violation notice (WeiFaInfoList),
 * anything else is for the messages page (MainActivity).
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	/**
	 * Shared through statics only, so the values exist only in memory within the running process.
	 */
	private static int type;
	private static boolean clickStatus;
	private static Class<?> path;

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId) {
		// 绑定成功时保存userId和channelId
		if (errorCode == 0) {
			SharedPreferences.Editor editor = context.getSharedPreferences("pushinfo",
					Context.MODE_PRIVATE).edit();
			editor.putString("userId", userId);
			editor.putString("channelId", channelId);
			editor.commit();
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
		type = 1;
		clickStatus = true;
		path = MainActivity.class;
		// MainActivity is the default target; empty custom content or content that cannot be
		// parsed keeps it.
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				// optInt gives 0 when "id" is missing or not numeric, so such messages go to
				// MainActivity. Example: {"id":1200} selects WeiFaInfoList, and {"id":5} keeps
				// MainActivity.
				if (new JSONObject(customContentString).optInt("id") >= 1000) {
					path = WeiFaInfoList.class;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// MainActivity is started whatever path holds; the chosen class is passed only through
		// getPath.
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("path", "push");
		// A receiver's context has no activity task, so NEW_TASK is required to start an activity
		// from it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static int getType() {
		return type;
	}

	public static boolean getClickStatus() {
		return clickStatus;
	}

	public static Class<?> getPath() {
		return path;
	}

	/** 推送的点击已处理 */
	public static void setType() {
		type = 0;
	}

	public static void setPath() {
		path = null;
	}
}
