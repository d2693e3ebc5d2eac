// Stand-in for the Umeng social SDK's SHARE_MEDIA (com.umeng.socialize.bean): the platforms; toString()
// gives the platform's name in lower case ("qq", "sina", "weixin", "renren" ...).
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
	SINA, QQ, WEIXIN, RENREN, TENCENT, QZONE, WEIXIN_CIRCLE;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.US);
	}
}
