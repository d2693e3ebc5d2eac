// Stand-in for the Umeng social SDK's UMSocialService (com.umeng.socialize.controller), a sign-in
// service. Nobody is signed in: doOauthVerify answers through onError ("not signed in"), getPlatformInfo
// with status 401. Only a test's own call to signInForTest sets a signed-in identity for a platform; then
// doOauthVerify completes with its uid and getPlatformInfo with status 200 and a copy of its profile.
// deleteOauth signs the platform out and completes with status 200.
// All callbacks run at once on the caller's thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	private static Map<SHARE_MEDIA, String> uids = new HashMap<SHARE_MEDIA, String>();
	private static Map<SHARE_MEDIA, Map<String, Object>> profiles = new HashMap<SHARE_MEDIA, Map<String, Object>>();
	private SocializeConfig config = new SocializeConfig();

	/** For tests only: signs platform in as uid with that profile. */
	public static void signInForTest(SHARE_MEDIA platform, String uid, Map<String, Object> profile) {
		uids.put(platform, uid);
		profiles.put(platform, profile);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		if (uids.containsKey(platform)) {
			Bundle value = new Bundle();
			value.putString("uid", uids.get(platform));
			listener.onComplete(value, platform);
		} else {
			listener.onError(new SocializeException("not signed in"), platform);
		}
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		if (profiles.containsKey(platform)) {
			listener.onComplete(200, new HashMap<String, Object>(profiles.get(platform)));
		} else {
			listener.onComplete(401, null);
		}
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		uids.remove(platform);
		profiles.remove(platform);
		listener.onComplete(200, null);
	}
}
