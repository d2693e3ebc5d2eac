// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework): nothing to set up, since OnekeyShare hands
// shares to Android's own share chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
