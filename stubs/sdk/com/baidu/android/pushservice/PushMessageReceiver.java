// Stand-in for the Baidu push SDK's PushMessageReceiver (com.baidu.android.pushservice): the receiver base
// class of the app's push receiver. onReceive dispatches by action to the callbacks:
// PushConstants.ACTION_RECEIVE to onBind, PushConstants.ACTION_NOTIFICATION_CLICK to onNotificationClicked.
// The subclass's <receiver> entry in the manifest must declare both actions in its intent-filter:
//   com.baidu.android.pushservice.action.RECEIVE
//   com.baidu.android.pushservice.action.notification.CLICK
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Unlike the Baidu SDK's receiver, which also declares callbacks such as onMessage and onUnbind,
 * this stub dispatches only bind results and notification clicks and ignores any other action.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
			onBind(context, intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0),
					intent.getStringExtra(PushConstants.EXTRA_APP_ID),
					intent.getStringExtra(PushConstants.EXTRA_USER_ID),
					intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID),
					intent.getStringExtra(PushConstants.EXTRA_REQUEST_ID));
		} else if (PushConstants.ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
			onNotificationClicked(context, intent.getStringExtra(PushConstants.EXTRA_TITLE),
					intent.getStringExtra(PushConstants.EXTRA_DESCRIPTION),
					intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
