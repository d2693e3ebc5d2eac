/*
 * A callback pair for a third-party login: loginOauthHandler gets a result string, and
 * loginSucceedHandler gets a ThirdInfo.
 */
package com.quaravel.app.umeng;

/**
 * Told by UmengLogin how a third-party login goes: first that authorization succeeded, then the
 * user's details.
 */
public interface UmengHandler {
	void loginOauthHandler(String result);

	void loginSucceedHandler(ThirdInfo info);
}
