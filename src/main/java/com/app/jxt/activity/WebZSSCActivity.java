/*
 * Hosts a WebView that loads one of several server pages, chosen by the "path" extra of the
 * starting Intent, with close, refresh and share buttons above it. onCreate builds the views
 * through getView, which loads the first page and installs a WebViewClient that hides the progress
 * bar when a load ends and records each started URL in pageUrl. Page script reaches a JavaScript
 * bridge named InterfaceWebView to read login and location data and to show toasts and dialogs.
 * When the network is down, a placeholder image replaces the WebView. Tapping it either reloads or
 * shows the spinner for one second through a Timer and handler messages before reporting failure
 * again.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.LoginActivity;
import com.app.jxt.ui.ProgressBarItem;
import com.app.jxt.ui.ckfd.FaDanListActivity;
import com.app.jxt.ui.wfcx.PayActivity;
import com.app.jxt.util.MyPreference;
import com.app.jxt.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WebZSSCActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	private ImageButton btn_close, btn_refresh, btn_share;
	private ProgressBarItem progressBar;
	private Handler handler;
	ProgressDialog dialog;
	private Timer timer;
	private long before, now;
	/**
	 * Written only by setActivity and read through the static getActivity.
	 */
	private static Activity activity;
	/**
	 * URL of the page most recently started, updated in onPageStarted. login() checks its prefix
	 * before handing out credentials. It starts empty, so that check fails until some page has
	 * begun loading.
	 */
	private String pageUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webzssc);
		String tel = MyPreference.getInstance(this.getBaseContext()).getTel();
		String encode = MyPreference.getInstance(this.getBaseContext()).getEncode();
		System.out.println("tel" + tel + "encode" + encode);
		System.out.println(MyPreference.getInstance(this).getRow());
		getView();

		// Posts to the main thread so the TimerTask can change views. Message 1 swaps the
		// placeholder for the spinner. Message 2 swaps back, shows the failure toast and cancels
		// the timer that sent it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					ImageView wImageView = (ImageView) findViewById(R.id.webImage);
					wImageView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					break;
				case 2:
					progressBar.setVisibility(View.GONE);
					ImageView wImageview = (ImageView) findViewById(R.id.webImage);
					wImageview.setVisibility(View.VISIBLE);
					Toast.makeText(WebZSSCActivity.this, "网络连接失败，请检查一下网络设置", Toast.LENGTH_LONG).show();
					timer.cancel();
					break;
				}
			}

		};
		// Both checks are false, so the device is offline at start. getView has already asked the
		// WebView to load, but the WebView is hidden behind the placeholder image.
		if (!Utils.isNetworkConnected(this) && !Utils.isWifiConnected(this)) {// 如果网络不可用
			webView.setVisibility(View.GONE);
			ImageView wImageView = (ImageView) findViewById(R.id.webImage);
			wImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

		((ImageView) findViewById(R.id.webImage)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 网络可用时重新加载，否则短暂显示加载后提示失败
				if (Utils.isNetworkConnected(WebZSSCActivity.this) || Utils.isWifiConnected(WebZSSCActivity.this)) {
					webView.setVisibility(View.VISIBLE);
					ImageView wImageView = (ImageView) findViewById(R.id.webImage);
					wImageView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					loadDate();
				} else {
					// Offline retry: message 1 shows the spinner at once, and the TimerTask posts
					// message 2 after 1000 ms, so the user sees a one-second attempt before the
					// toast. A new Timer is created on every tap because a cancelled
					// java.util.Timer cannot schedule again.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}, 1000);
				}
			}
		});

	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void getView() {
		// These lookups must happen before onCreate's handler and network check touch progressBar
		// and webView.
		progressBar = (ProgressBarItem) findViewById(R.id.myloading_item_id);
		btn_close = (ImageButton) findViewById(R.id.close);
		btn_refresh = (ImageButton) findViewById(R.id.refresh);
		btn_share = (ImageButton) findViewById(R.id.share);

		btn_close.setOnClickListener(WebZSSCActivity.this);
		btn_refresh.setOnClickListener(WebZSSCActivity.this);
		btn_share.setOnClickListener(WebZSSCActivity.this);

		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
		// 按intent中的path加载页面
		loadDate();
		webView.setWebViewClient(new WebViewClient() {

			// 页面加载完成的回调
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pageUrl = url;
			}

		});
		// Page script calls the JavaScriptInterface methods under the name InterfaceWebView.
		webView.addJavascriptInterface(new JavaScriptInterface(getBaseContext()), "InterfaceWebView");
	}

	/**
	 * Picks the URL from the path extra, testing the branches in order so the first match wins.
	 * "order" opens the shop order list. "shop" and "carshop" load the url extra, and "code" loads
	 * codeUrl. "pay" with a serialNo takes the earlier branch, while "pay" with only an id takes
	 * the later one; both load the jump page with the id extra. A missing or unknown path loads
	 * nothing and leaves the WebView blank.
	 */
	private void loadDate() {
		if (this.getIntent().getStringExtra("path") != null && this.getIntent().getStringExtra("path").equals("order")) {
			webView.loadUrl(Constant.SHOP_SERVER + "/mobile/user.php?act=order_list");
		} else if (this.getIntent().getStringExtra("path") != null
				&& this.getIntent().getStringExtra("path").equals("shop")) {
			webView.loadUrl(this.getIntent().getStringExtra("url"));
			System.out.println(this.getIntent().getStringExtra("url"));
			Log.i("", "---------->" + this.getIntent().getStringExtra("url"));

		} else if (this.getIntent().getStringExtra("path") != null
				&& this.getIntent().getStringExtra("path").equals("code")) {
			webView.loadUrl(this.getIntent().getStringExtra("codeUrl"));

		} else if (this.getIntent().getStringExtra("path") != null
				&& this.getIntent().getStringExtra("path").equals("carshop")) {
			webView.loadUrl(this.getIntent().getStringExtra("url"));
		} else if ("pay".equals(this.getIntent().getStringExtra("path"))
				&& this.getIntent().getStringExtra("serialNo") != null) {
			webView.loadUrl(Constant.PAY_SERVER + "/icbc/jump.php?id=" + this.getIntent().getStringExtra("id"));
		} else if ("huodong".equals(this.getIntent().getStringExtra("path"))
				&& this.getIntent().getStringExtra("id") != null) {
			webView.loadUrl(Constant.SERVER + "/v2/activity/view.php?id=" + this.getIntent().getStringExtra("id")
					+ "&from=1");
		} else if ("codepay".equals(this.getIntent().getStringExtra("path"))
				&& this.getIntent().getStringExtra("id") != null) {
			webView.loadUrl(Constant.PAY_SERVER + "/icbc/jump.php?id=" + this.getIntent().getStringExtra("id"));

		} else if ("pay".equals(this.getIntent().getStringExtra("path"))
				&& this.getIntent().getStringExtra("id") != null) {
			webView.loadUrl(Constant.PAY_SERVER + "/icbc/jump.php?id=" + this.getIntent().getStringExtra("id"));

		} else if (this.getIntent().getStringExtra("id") != null
				&& "bannerJump".equals(this.getIntent().getStringExtra("path"))) {
			webView.loadUrl(Constant.SERVER + "/v2/wap/bannerJump.php?id=" + this.getIntent().getStringExtra("id"));

		}
	}

	/**
	 * WebView calls these methods from page script on a background thread rather than the main
	 * thread.
	 */
	public class JavaScriptInterface {
		Context mContext;
		AlertDialog create;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		// 关闭此界面
		public void close() {
			finish();
		}

		// 获取登陆信息
		@android.webkit.JavascriptInterface
		public String login() {
			JSONObject jo2 = null;
			Toast.makeText(getBaseContext(), "调用login+==================================================", Toast.LENGTH_LONG).show();
			System.out.println("调用login+=====================================================");
			int j = MyPreference.getInstance(getBaseContext()).getRow();
			// 登陆信息只交给商城自己的页面
			if (j != 1 && pageUrl.startsWith(Constant.SHOP_SERVER + "/")) {

				String tel = MyPreference.getInstance(getBaseContext()).getTel();
				String encode = MyPreference.getInstance(getBaseContext()).getEncode();

				StringBuffer s = new StringBuffer();
				// The two values are joined into the text without escaping. If either contains a
				// quote, JSONObject throws, the exception is printed and null is returned.
				s.append("{\"data\":[{\"tel\":\"" + tel + "\",\"encode\":\"" + encode + "\"}]}");

				try {
					jo2 = new JSONObject(s.toString());
					return jo2.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			} else if (j == 1) {
				Intent intent = new Intent(WebZSSCActivity.this, LoginActivity.class);
				startActivity(intent);
				return null;
			}
			return null;
		}

		@android.webkit.JavascriptInterface
		public void msg(String s) {
			Toast.makeText(getBaseContext(), s, Toast.LENGTH_SHORT).show();
		}

		@android.webkit.JavascriptInterface
		public void dialog(String a) {
			System.out.println("dialog开始");
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WebZSSCActivity.this);
			dialogBuilder.setTitle("温馨提示").setMessage(a).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();
			System.out.println("dialog.show");
			dialogBuilder.show();
		}

		// 获取城市
		@android.webkit.JavascriptInterface
		public String getCity() {
			// Reads the "location" preferences and falls back to fixed defaults for missing keys.
			// Each value is escaped with JSONObject.quote, so stored names cannot break the JSON.
			// All four come back as strings; with nothing stored the result is
			// {"provinceId":"7","province":"吉林","cityId":"51","city":"长春"}.
			SharedPreferences sp = getSharedPreferences("location", Context.MODE_PRIVATE);
			StringBuffer s = new StringBuffer();
			s.append("{").append("\"provinceId\":").append(JSONObject.quote(sp.getString("provinceId", "7"))).append(",");
			s.append("\"province\":").append(JSONObject.quote(sp.getString("province", "吉林"))).append(",");
			s.append("\"cityId\":").append(JSONObject.quote(sp.getString("cityId", "51"))).append(",");
			s.append("\"city\":").append(JSONObject.quote(sp.getString("city", "长春"))).append("}");
			JSONObject object = null;
			try {
				object = new JSONObject(s.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object.toString();
		}
	}

	// 支付完成确认框
	private void dialog(String str) {
		System.out.println("dialog开始");
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WebZSSCActivity.this);
		dialogBuilder.setTitle("温馨提示").setMessage(str).setPositiveButton("支付完成", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(getApplicationContext(), FaDanListActivity.class));
				finish();
			}
		}).setNegativeButton("重新支付", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		System.out.println("dialog.show");
		dialogBuilder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:// 关闭当前界面
			if ("huodong".equals(this.getIntent().getStringExtra("path"))) {
				finish();
				break;

			}
			if ("huodong151".equals(this.getIntent().getStringExtra("path"))) {
				finish();
				break;
			}
			if ("bannerJump".equals(this.getIntent().getStringExtra("path"))) {
				finish();
				break;
			}
			if ("code".equals(this.getIntent().getStringExtra("path"))) {
				finish();
				break;
			} else {

				Intent intent2 = new Intent(getApplicationContext(), PayActivity.class);
				intent2.putExtra("dialog", "dialog");
				intent2.putExtra("path", this.getIntent().getStringExtra("path"));
				Log.i("", "---path1--->" + this.getIntent().getStringExtra("path"));
				intent2.putExtra("id", this.getIntent().getStringExtra("id"));
				intent2.putExtra("abc", this.getIntent().getStringExtra("abc"));
				Log.i("", "---id1--->" + this.getIntent().getStringExtra("id"));
				startActivity(intent2);
				finish();
				break;
			}

		case R.id.refresh:// 刷新
			webView.reload();
			break;
		case R.id.share:// 跳转到分享界面
			showShare();
			break;
		}
	}

	/**
	 * Builds share content from the name and id extras. The title link, share URL and site URL all
	 * point to the activity view page for that id with from=1, the same page loadDate opens for
	 * "huodong".
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(getIntent().getStringExtra("name"));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(Constant.SERVER + "/v2/activity/view.php?id=" + getIntent().getStringExtra("id") + "&from=1");
		// text是分享文本
		oks.setText(getIntent().getStringExtra("name"));
		// imageUrl是图片的网络路径
		oks.setImageUrl(Constant.SERVER + "/v2/file/image/static/logo/share.png");
		// url是分享链接
		oks.setUrl(Constant.SERVER + "/v2/activity/view.php?id=" + getIntent().getStringExtra("id") + "&from=1");
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(Constant.SERVER + "/v2/activity/view.php?id=" + getIntent().getStringExtra("id") + "&from=1");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Stores the given activity in the static field so getActivity can return it from anywhere.
	 */
	private void setActivity(Activity activity) {
		WebZSSCActivity.activity = activity;
	}

	public static Activity getActivity() {
		return activity;
	}

}
