/*
 * Revokes the stored OAuth authorization for sina, qq or weixin through the SDK service obtained
 * with the login descriptor. umengLogout maps the key to a SHARE_MEDIA and calls logout, which
 * asks deleteOauth to remove it. The completion callback builds a status message.
 */
package com.quaravel.app.umeng;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UmengLogout {
	private Activity mActivity;
	private UMSocialService mController;
	
	public UmengLogout(Activity activity){
		this.mActivity = activity;
		init();
	}
	
	private void init(){
		//引入第三方登录授权页
		mController = UMServiceFactory.getUMSocialService(UmengCommonDefine.DESCRIPTOR_LOGIN);
	}

	/** 解除授权登陆
	 * @param platform
	 */
	public void umengLogout(String platform){
		// Keys other than these three are ignored, and a null key throws NullPointerException.
		if(platform.equals(UmengCommonDefine.PLATFORM_SINA)){
			logout(SHARE_MEDIA.SINA);
		}
		else if(platform.equals(UmengCommonDefine.PLATFORM_QQ)){
			logout(SHARE_MEDIA.QQ);
		}
		else if(platform.equals(UmengCommonDefine.PLATFORM_WEIXIN)){
			logout(SHARE_MEDIA.WEIXIN);
		}
	}

	private void logout(SHARE_MEDIA platform){
		// The final copy lets the anonymous listener read the platform.
		final SHARE_MEDIA plat = platform;
		mController.deleteOauth(mActivity, platform, new SocializeListeners.SocializeClientListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
				String msg = "解除"+plat.toString()+"平台授权成功";
				// Any status other than 200 switches the text to the failure form with the code in
				// brackets, for example "[500]".
				if(status != 200){   
					msg = "解除"+plat.toString()+"平台授权失败["+status+"]";
				}
			}
		});
	}	
}
