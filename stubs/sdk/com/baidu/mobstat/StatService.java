// Stand-in for the Baidu mobile statistics SDK's StatService (com.baidu.mobstat), an analytics service:
// the calls are accepted and do nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static final int EXCEPTION_LOG = 1;

	public static void setAppKey(String appKey) {
	}

	public static void setOn(Context context, int what) {
	}

	public static void setLogSenderDelayed(int seconds) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean wifiOnly) {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
