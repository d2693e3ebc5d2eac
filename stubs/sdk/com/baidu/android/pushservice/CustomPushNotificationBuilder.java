// Stand-in for the Baidu push SDK's CustomPushNotificationBuilder (com.baidu.android.pushservice): the
// look of push notifications. Its settings are accepted; this stand-in shows no notification itself, so
// nothing is inflated and resource ids of 0 are fine.
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder {

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
	}

	public void setNotificationFlags(int flags) {
	}

	public void setNotificationDefaults(int defaults) {
	}

	public void setStatusbarIcon(int icon) {
	}

	public void setLayoutDrawable(int drawable) {
	}
}
