// Stand-in for the Umeng social SDK's RenrenSsoHandler (com.umeng.socialize.sso): Renren sign-in
// settings, accepted and not used (nobody is signed in, see UMSocialService).
package com.umeng.socialize.sso;

import android.app.Activity;

public class RenrenSsoHandler {

	public RenrenSsoHandler(Activity activity, String appId, String appKey, String secretKey) {
	}
}
