// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), an analytics service: the
// calls are accepted and do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
