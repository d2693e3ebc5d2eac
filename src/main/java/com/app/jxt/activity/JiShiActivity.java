/*
 * Opens one of three web pages in a WebView under a custom title bar; which page and which title
 * are picked by the int extra "lyd". The title's back image closes the activity.
 */
package com.app.jxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

@SuppressLint("SetJavaScriptEnabled")
public class JiShiActivity extends Activity {
	private TextView title;
	private WebView webView;
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		// initTitle sets the content view and assigns title, and init sets title's text, so this
		// order is required.
		initTitle();
		init();
	}

	private void init() {
		text = (TextView) this.findViewById(R.id.textView_text);
		webView = (WebView) this.findViewById(R.id.web_jishi);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webView.getSettings();
		/* 打开网页访问本地文件的功能 */
		webSettings.setAllowFileAccess(true);

		webSettings.setBuiltInZoomControls(true);
		// Returning false lets this WebView load every followed link itself instead of passing it
		// to another app.
		webView.setWebViewClient(new WebViewClient() {

			// 链接都在当前WebView中打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		// 根据传入的lyd决定标题和加载的页面
		if (this.getIntent().getIntExtra("lyd", 0) == 0) {
			title.setText("网点查询");
			webView.loadUrl("http://96633.jishimedia.com/mobile/");

		} else if (this.getIntent().getIntExtra("lyd", 0) == 1) {
			title.setText("缴费订购");
			webView.loadUrl("http://jlxxxfw.com/ims-portal/mobile/company/list");
		} else if (this.getIntent().getIntExtra("lyd", 0) == 2) {
			title.setText("吉视专区");
			webView.loadUrl("http://96633.jishimedia.com/mobile/yhxx.action");
		}

	}

	private void initTitle() {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.activity_jishi);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		title = (TextView) this.findViewById(R.id.title);
		this.findViewById(R.id.click_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JiShiActivity.this.finish();
					}
				});

	}
}
