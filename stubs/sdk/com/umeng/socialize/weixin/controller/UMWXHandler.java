// Stand-in for the Umeng social SDK's UMWXHandler (com.umeng.socialize.weixin.controller): WeChat
// sign-in settings, accepted and not used (nobody is signed in, see UMSocialService).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appKey) {
	}

	/**
	 * Ignored here; in the Umeng SDK, true makes this handler share to WeChat Moments instead of a
	 * chat.
	 */
	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
