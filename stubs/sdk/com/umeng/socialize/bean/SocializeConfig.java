// Stand-in for the Umeng social SDK's SocializeConfig (com.umeng.socialize.bean): the service's settings;
// an SSO handler is accepted and not used.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.RenrenSsoHandler;

public class SocializeConfig {

	public void setSsoHandler(RenrenSsoHandler handler) {
	}
}
