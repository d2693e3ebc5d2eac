/*
 * Signs a user in through the Umeng social SDK in two asynchronous steps and reports the outcome
 * to a caller-supplied UmengHandler. The constructor obtains the service and registers the QQ,
 * weixin and Renren handlers. login maps a key to a SHARE_MEDIA and starts OAuth. A non-empty uid
 * then posts LOGIN_0, which notifies loginOauthHandler and fetches the profile. The profile map is
 * tagged under "platfor" and posted as LOGIN_1, where a ThirdInfo is built and handed to
 * loginSucceedHandler.
 */
package com.quaravel.app.umeng;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

public class UmengLogin {
	private Activity mActivity;
	private UmengHandler mLoginHandler;
	private UMSocialService mController;
	public UmengLogin(Activity activity, UmengHandler handler){
		this.mActivity = activity;
		this.mLoginHandler = handler;
		init();
	}
	
	private void init(){
		//引入第三方登录授权页
		mController = UMServiceFactory.getUMSocialService(UmengCommonDefine.DESCRIPTOR_SHARE);
		// mController is assigned on the line above first because addRenrenPlatform reads its
		// config.
		addQZoneQQPlatform();
        addWeixinPlatform();
        addRenrenPlatform();
	}

	/** 授权登陆
	 * @param platform
	 */
	public void login(String platform){
		// A key that matches none of the branches does nothing, and a null platform throws
		// NullPointerException.
		if(platform.equals(UmengCommonDefine.PLATFORM_SINA)){
			threeLogin(SHARE_MEDIA.SINA);
		}
		else if(platform.equals(UmengCommonDefine.PLATFORM_QQ)){
			threeLogin(SHARE_MEDIA.QQ);
		}
		else if(platform.equals(UmengCommonDefine.PLATFORM_WEIXIN)){
			threeLogin(SHARE_MEDIA.WEIXIN);
		}
		else if(platform.equals(UmengCommonDefine.PLATFORM_RENREN)){
			threeLogin(SHARE_MEDIA.RENREN);
		}
		else if(platform.equals(UmengCommonDefine.PLATFORM_TENCENT)){
			threeLogin(SHARE_MEDIA.TENCENT);
		}
		else if(platform.equals(UmengCommonDefine.PLATFORM_QZONE)){
			threeLogin(SHARE_MEDIA.QZONE);
		}
		else if(platform.equals(UmengCommonDefine.PLATFORM_CIRCLE)){
			threeLogin(SHARE_MEDIA.WEIXIN_CIRCLE);
		}
	}

	/**
	 * LOGIN_0 marks a finished authorization and LOGIN_1 marks fetched profile data.
	 */
	private final static int LOGIN_0 = 1;
	private final static int LOGIN_1 = 2;
	/**
	 * Built with the Looper of the constructing thread, so both steps reach mLoginHandler on that
	 * thread rather than on the thread of the SDK callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_0:
                // The OAuth step is reported with an empty string before the profile request
                // starts.
                mLoginHandler.loginOauthHandler("");
				SHARE_MEDIA platform = (SHARE_MEDIA) msg.obj;
				getUserInfo(platform);
				break;
				
			case LOGIN_1:
				Map<String, Object> info = (Map<String, Object>) msg.obj;
				ThirdInfo mThirdInfo = null;
				// The "platfor" tag written in getUserInfo selects which profile field names are
				// read.
				if (info.get("platfor").equals(UmengCommonDefine.PLATFORM_SINA)) {
					mThirdInfo = new ThirdInfo(info.get("uid").toString(),
							info.get("screen_name").toString(), info
									.get("gender").toString(), info.get(
									"profile_image_url").toString(), info.get(
									"platfor").toString(), info.get(
									"access_token").toString());
                    mLoginHandler.loginSucceedHandler(mThirdInfo);

				} else if (info.get("platfor").equals("qzone")) {
					// Only the gender value "男" becomes "1"; any other value, for example "女",
					// gives "0".
					String sex = "0";
					if (info.get("gender").equals("男"))
						sex = "1";
					else
						sex = "0";
					mThirdInfo = new ThirdInfo(info.get("uid").toString(), info
							.get("screen_name").toString(), sex, info.get(
							"profile_image_url").toString(),
							info.get("platfor").toString(), info.get(
									"access_token").toString());
                    mLoginHandler.loginSucceedHandler(mThirdInfo);
					
				} else if (info.get("platfor").equals("WX")) {
					// weixin data uses different keys: unionid comes first and openid fills the
					// last argument, where the other branches pass access_token.
					mThirdInfo = new ThirdInfo(info.get("unionid").toString(),
							info.get("nickname").toString(), info.get("sex")
									.toString(),
							info.get("headimgurl").toString(), info.get(
									"platfor").toString(), info.get("openid")
									.toString());
                    mLoginHandler.loginSucceedHandler(mThirdInfo);
				} else if (info.get("platfor").equals(
						UmengCommonDefine.PLATFORM_RENREN)) {
					// Renren always passes "0" for gender.
					mThirdInfo = new ThirdInfo(info.get("uid").toString(), info
							.get("screen_name").toString(), "0", info.get(
							"profile_image_url").toString(),
							info.get("platfor").toString(), info.get(
									"access_token").toString());
                    mLoginHandler.loginSucceedHandler(mThirdInfo);
				}

				break;

			default:
				break;
			}
		}
	};

	private void threeLogin(final SHARE_MEDIA platform) {
		mController.doOauthVerify(mActivity, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA media) {
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA media) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA media) {
						// Only a non-empty uid continues the flow; onError, onCancel and an empty
						// uid never call mLoginHandler.
						String uid = value.getString("uid");
						if (!TextUtils.isEmpty(uid)) {
							Message msg = new Message();
							// Carries the platform captured from threeLogin's parameter, not the
							// media argument of the callback.
							msg.obj = platform;
							msg.what = LOGIN_0;
							mHandler.sendMessage(msg);
						} 
					}

					@Override
					public void onCancel(SHARE_MEDIA media) {
					}
				});
	}

    /**
     * 获取第三方信息
     * @param platform
     */
	private void getUserInfo(final SHARE_MEDIA platform) {
		mController.getPlatformInfo(mActivity, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status,
							Map<String, Object> info) {
						// Only status 200 counts as success; any other status shows a toast with
						// the code appended, and a 200 with null info is dropped silently.
						if (status == 200) {
							if (info != null) {
								String p = null;
								// Converts the platform name into the tag that the LOGIN_1 branch
								// matches, for example "qq" becomes "qzone" and "weixin" becomes
								// "WX".
								if (platform.toString().equals("qq"))
									p = "qzone";
								else if(platform.toString().equals("sina"))
									p = UmengCommonDefine.PLATFORM_SINA;
								else if(platform.toString().equals("weixin"))
									p = "WX";
								else if(platform.toString().equals("renren"))
									p = UmengCommonDefine.PLATFORM_RENREN;
								
								// Writes the tag into the map that the SDK returned before handing
								// it to mHandler.
								info.put("platfor", p);
								Message msg = new Message();
								msg.obj = info;
								msg.what = LOGIN_1;
								mHandler.sendMessage(msg);
							}
						} else {
							Toast.makeText(mActivity, "登录失败"+status, Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWeixinPlatform() {
		// 添加微信好友
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mActivity.getApplicationContext(), UmengCommonDefine.WEIXIN_APP_ID, UmengCommonDefine.WEIXIN_APP_KEY);
		// Registers the handler for ordinary weixin chats, built with the application context.
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈

		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity,
				UmengCommonDefine.WEIXIN_APP_ID, UmengCommonDefine.WEIXIN_APP_KEY);
		// A second handler flagged for circle posting covers WEIXIN_CIRCLE.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

	}

	/**
	 * @功能描述 : 添加腾讯QQ和QQ空间平台
	 */
	private void addQZoneQQPlatform() {
		// 添加QQ、QZone平台
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互连申请的APP kEY.
		String appId = UmengCommonDefine.QQ_APP_ID;
		String appKey = UmengCommonDefine.QQ_APP_KEY;
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, appId, appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();

	}

	/**
	 * @功能描述 : 添加人人网平台
	 */
	private void addRenrenPlatform() {
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(mActivity,
				UmengCommonDefine.RENREN_APP_ID, UmengCommonDefine.RENREN_APP_KEY,
				UmengCommonDefine.RENREN_SECRET_KEY);
		// Unlike the QQ and weixin handlers, Renren is attached through the service config instead
		// of addToSocialSDK.
		mController.getConfig().setSsoHandler(renrenSsoHandler);

	}

	
}
