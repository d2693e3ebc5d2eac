/*
 * Shows the app promotion page with a custom title bar: the left image closes the activity and the
 * right button, made visible and labelled for sharing, opens a share panel. onCreate registers the
 * activity with PushApplication before building the window. showShare builds a new one-key share
 * panel on each press, filling in the title, text, image and links. The title link ends with the
 * launching intent's "url" extra as its f parameter.
 */
package com.app.jxt.ui.wo;

import com.app.jxt.Constant;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

public class PopularizeAppActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
		System.out.println("start");
		System.out.println("finish");
	}
	
	private void initTitle() {
		// requestWindowFeature must come before setContentView, so the layout is set here, right
		// after the feature request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_popularize_app);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		
		TextView title = (TextView)findViewById(R.id.title);
		Button click_btn = (Button)findViewById(R.id.click_btn);
		
		click_btn.setVisibility(View.VISIBLE);
		click_btn.setText("分享");
		title.setText("推广APP");
		
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.click_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	} 
	
	private void showShare() {
		// ShareSDK is initialised on every press, before the OnekeyShare panel is configured and
		// shown.
		ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 
		 // 关闭sso授权
		 oks.disableSSOWhenAuthorize(); 
		// 分享时Notification的图标和文字
		 oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
				// title标题
		 oks.setTitle("警视通");
		// titleUrl是标题的网络链接
		 oks.setTitleUrl("http://www.share-site.example/app/?f=" + getIntent().getStringExtra("url"));
		// text是分享文本
		 oks.setText("《警视通》是一款为吉林省内司机、车主服务的移动app，它主要以驾证查询、实时掌握交通路况等便捷服务为主的服务平台。");
		 // imageUrl是图片的网络路径
		oks.setImageUrl(Constant.SERVER + "/v2/file/image/static/logo/share.png");
				// url是分享的链接
		 oks.setUrl("http://www.share-site.example/app/?f=weixin");
				// comment是对这条分享的评论
		 oks.setComment("我是测试评论文本");
				// site是分享此内容的网站名称
		 oks.setSite(getString(R.string.app_name));
				// siteUrl是分享此内容的网站地址
		 oks.setSiteUrl("http://www.share-site.example/app/?f=weixin");
		// 启动分享GUI
		 oks.show(this);
	}
	
}
