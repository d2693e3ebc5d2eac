/*
 * Holds the shared constants for the social login code: app credentials per platform, two service
 * descriptors, and the short platform keys that the login and logout entry points compare against.
 */
package com.quaravel.app.umeng;

public class UmengCommonDefine {
	public static final String RENREN_APP_ID = "YOUR_RENREN_APP_ID";
	public static final String RENREN_APP_KEY = "YOUR_RENREN_APP_KEY";
	public static final String RENREN_SECRET_KEY = "YOUR_RENREN_SECRET_KEY";

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_APP_KEY = "YOUR_WEIXIN_APP_KEY";

	/**
	 * Passed to UMServiceFactory.getUMSocialService; login obtains its service with the share
	 * descriptor and logout with the login descriptor.
	 */
	public static final String DESCRIPTOR_SHARE = "com.umeng.share";
	public static final String DESCRIPTOR_LOGIN = "com.umeng.login";

	/**
	 * Keys are matched with case-sensitive equals, so a caller must pass these exact strings.
	 */
	public static final String PLATFORM_SINA = "sina";
	public static final String PLATFORM_RENREN = "renren";
	public static final String PLATFORM_QQ = "qq";
	public static final String PLATFORM_TENCENT = "tencent";
	public static final String PLATFORM_WEIXIN = "weixin";
	public static final String PLATFORM_CIRCLE = "circle";
	/**
	 * A caller passes "zone" to select QZONE, which is a different string from the "qzone" tag
	 * that profile results get.
	 */
	public static final String PLATFORM_QZONE = "zone";
}
