/*
 * Calls UmengLogin for every platform constant and for a plain string, then logs out of QQ, all
 * while nobody is signed in to the sign-in service. It then checks that no UmengHandler callback
 * fired and no toast appeared.
 */
package com.quaravel.app.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;

/** Issue 13, job 10: the third-party login, against the sign-in service, where nobody is signed in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

	@Test
	public void withNobodySignedInNoPlatformLogsInAndNothingIsSaid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Both callbacks add what they get to this list, so the test passes only if neither
		// callback ever ran.
		final List<Object> heard = new ArrayList<Object>();
		UmengLogin login = new UmengLogin(activity, new UmengHandler() {
			@Override
			public void loginOauthHandler(String result) {
				heard.add(result);
			}

			@Override
			public void loginSucceedHandler(ThirdInfo info) {
				heard.add(info);
			}
		});
		// "douban" is a plain string, not one of the listed UmengCommonDefine constants, so the
		// loop also covers a platform name given as it stands.
		for (String platform : new String[] { UmengCommonDefine.PLATFORM_SINA, UmengCommonDefine.PLATFORM_QQ,
				UmengCommonDefine.PLATFORM_WEIXIN, UmengCommonDefine.PLATFORM_RENREN, UmengCommonDefine.PLATFORM_TENCENT,
				UmengCommonDefine.PLATFORM_QZONE, UmengCommonDefine.PLATFORM_CIRCLE, "douban" })
			login.login(platform);
		new UmengLogout(activity).umengLogout(UmengCommonDefine.PLATFORM_QQ);
		// This runs the tasks queued on the main looper, so any callback or toast that the calls
		// above posted happens before the checks. Without it, a posted one would be missed and the
		// test could pass wrongly.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, heard.size());
		assertNull(ShadowToast.getLatestToast());
	}
}
