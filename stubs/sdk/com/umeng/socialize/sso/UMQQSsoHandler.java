// Stand-in for the Umeng social SDK's UMQQSsoHandler (com.umeng.socialize.sso): QQ sign-in settings,
// accepted and not used (nobody is signed in, see UMSocialService).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String url) {
	}

	/**
	 * Registers nothing here; in the Umeng SDK this adds the QQ handler to the SDK's setup.
	 */
	public void addToSocialSDK() {
	}
}
