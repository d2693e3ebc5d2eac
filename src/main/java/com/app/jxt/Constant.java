package com.app.jxt;

/**
 * Constants of the app.
 */
public interface Constant {

	/**
	 * The guide's tap areas, {left, top, width, height} in the 640 x 1067 design: the lower band of the last page.
	 */
	float[][] TEACH_ARRAY = { { 160f, 880f, 320f, 120f } };

	/**
	 * The one server setting: the system property "jxt.server" gives the origin (e.g. http://127.0.0.1:18080) that
	 * stands for every host of the app. Unset, each host stays the one the app was built for.
	 */
	String SERVER_SETTING = System.getProperty("jxt.server");

	/** The app's backend. */
	String SERVER = Host.of("http://203.0.113.10");

	/** The push host: device binding, push settings and the SMS sender. */
	String PUSH_SERVER = Host.of("http://push.service.example");

	/** The second push host (the same API as PUSH_SERVER). */
	String PUSH_APP_SERVER = Host.of("http://push.app-server.example");

	/** The download host: version.xml and the APK. */
	String DOWNLOAD_SERVER = Host.of("http://d.app-server.example");

	/** The pay host. */
	String PAY_SERVER = Host.of("http://pay.app.example");

	/** The shop host. */
	String SHOP_SERVER = Host.of("http://shop.app.example");

	/** The site with the user agreement. */
	String SERVICE_SITE = Host.of("http://www.service.example");

	class Host {
		/** The origin that stands for the given host under the setting. */
		public static String of(String origin) {
			return SERVER_SETTING == null ? origin : SERVER_SETTING;
		}
	}
}
