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

	class Host {
		/** The origin that stands for the given host under the setting. */
		public static String of(String origin) {
			return SERVER_SETTING == null ? origin : SERVER_SETTING;
		}
	}
}
