/*
 * Hosts a WebView for the server's pages, chosen by the "path" extra. "qcwf" loads the server's
 * webview path plus the "url" extra, "agreement" loads the license page, and other values load
 * nothing here. JavaScript is on, and an InterfaceWebView bridge lets pages set the title, show
 * the search field or button, play video, start navigation, read the stored location and show
 * toasts. Links to the two known hosts stay in this view, while tel: links and all other hosts go
 * to an ACTION_VIEW intent. Static view fields and a static activity reference let bridge
 * callbacks and other classes reach the most recently created instance.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.ProgressBarItem;
import com.app.jxt.ui.jtjs.VideoActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**覆写shouldOverrideUrlLoading实现内嵌浏览
 * 
 * web 的 标题 
 * 要在html里面配置
 * <script type="text/javascript">window.InterfaceWebView.setTitle("页面标题")</script> 
 */
public class WebViewActivity extends Activity implements View.OnClickListener {
	/**
	 * These views are static, so every new instance overwrites them, and bridge callbacks always
	 * update the latest screen.
	 */
	private static TextView title;
	private static Button click_btn;
	private WebView webView;
	private static EditText et_search ;
	private static ImageView iv_search ;
	/**
	 * Replaced by setSearchButton from page script; here it is only printed when the search icon
	 * is clicked.
	 */
	private static String url = "http://www.baidu.com";
	private static Activity activity;
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>(); /*
																		 * 加入历史记录列表
																		 */
	
	private String lastUrl;
	
	private ProgressBarItem progressBarItem;
	
	// 记录加载的地址
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		loadHistoryUrls.add(url);
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		// 初始化标题栏
		initTitle();
		// 设置数据
		initData();
		
		lastUrl = Constant.SERVER + "/v2/webview/m/"+getIntent().getStringExtra("url");
		System.out.println("http://203.0.113.10/v2/webview/m/"+getIntent().getStringExtra("url"));
		// 将实例加入Activity中
		setActivity(this);

	}

	private void initTitle() {
		// 初始化标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_webview);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		title = (TextView) findViewById(R.id.title);
		click_btn = (Button) findViewById(R.id.click_btn);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		findViewById(R.id.click_image).setOnClickListener(this);
		// The bridge is registered before any page is loaded, so the injected InterfaceWebView
		// object is present when the first page's script runs.
		webView = (WebView) findViewById(R.id.webView);
		// 给webview加入js接口类
		webView.addJavascriptInterface(new JavaScriptInterface(this),
				"InterfaceWebView");
		
		progressBarItem = (ProgressBarItem)findViewById(R.id.myloading_item_id);

		// The null check comes first because getStringExtra returns null when the extra is absent;
		// the "agreement" test calls equals on the literal, so a null path is harmless there.
		if (getIntent().getStringExtra("path") != null
				&& getIntent().getStringExtra("path").equals("qcwf")) {

			// Loading starts here, and initData enables JavaScript and installs the client later
			// in the same onCreate call.
			webView.loadUrl(Constant.SERVER + "/v2/webview/m/"+getIntent().getStringExtra("url"));
		}else if ("agreement".equals(getIntent().getStringExtra("path"))) {
			
			webView.loadUrl(Constant.SERVICE_SITE + "/license.html");

		} 
	}

	private void initData() {
		// This is the starting title only; a page can replace it through the bridge's setTitle.
		title.setText(getIntent().getStringExtra("title"));
		// 更改UA
		webView.getSettings().setJavaScriptEnabled(true);
		// Appends " WebView" to the default user agent, so every request from this view carries
		// that suffix.
		String MOBILE_AGENT = webView.getSettings().getUserAgentString()
				+ " WebView";
		webView.getSettings().setUserAgentString(MOBILE_AGENT);
		// 添加一个WebView客户端
		webView.setWebViewClient(new WebViewClient() {
			// 拨打电话；其他网站的页面在浏览器中打开，不进入带js接口的WebView
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For example, "tel:123" opens externally, a page under Constant.SERVER + "/"
				// loads here, and any other host opens externally. Matching with the trailing
				// slash keeps out hosts whose names merely begin with the same text.
				if (url.startsWith("tel:") || !(url.startsWith(Constant.SERVER + "/") || url.startsWith(Constant.SERVICE_SITE + "/"))) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				// Always true, so the WebView never navigates by itself, and every link goes
				// through the branch above.
				return true;
			}

			// 当页面打开时候调用
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the loading bar after any page finishes; nothing in this class shows it
				// again.
				progressBarItem.setVisibility(View.GONE);
			}
		});

	}

	/** 在这个页面点击键盘的返回键，也执行点击左上角返回键的操作 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		// The back key opens MainActivity and consumes the event. It does not go back in the web
		// history and does not finish this activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	/**
	 * 给每个页面加入一个唯一的引用，使用这个引用获取各个Activity中的组件
	 */
	private void setActivity(Activity activity) {
		// Replaced by each new instance, so getActivity returns the most recently created one.
		WebViewActivity.activity = activity;
	}
	/**
	 * 
	 * @return 返回当前的activity，以便在js回调中使用
	 */
	public static Activity getActivity() {
		return WebViewActivity.activity;
	}
	/** JS接口类(js调用安卓的接口) */
	public class JavaScriptInterface {
		/**
		 * Stored, but the bridge methods use the enclosing activity instead.
		 */
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		// 播放视频
		@JavascriptInterface
		public void play(String moveurl) {
			System.out.println("调用了播放方法");
			Intent intent = new Intent();
			intent.setClass(WebViewActivity.this, VideoActivity.class);
			intent.putExtra("moveurl", moveurl);
			// FLAG_ACTIVITY_NEW_TASK starts the player in a new task instead of on top of this
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		// 导航
		@JavascriptInterface
		public void navigation(String longtitude, String latitude) {
			System.out.println("调用了导航方法");
			Intent intent = new Intent();
			intent.setClass(WebViewActivity.this,
					SimpleNaviRouteActivity.class);
			intent.putExtra("longtitude", longtitude);
			intent.putExtra("latitude", latitude);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// 设置页面标题
		@JavascriptInterface
		public void setTitle(final String title) {
			System.out.println("调用了设置标题");
			System.out.println(title);
			// Bridge methods run on a WebView background thread, so any view change is posted to
			// the UI thread.
			runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WebViewActivity.title.setText(title);
					}
			});
			
		}
		// 获取当前地址
		@JavascriptInterface
		public String getCity() {
			System.out.println("调用了获取地址");
			SharedPreferences sp = getSharedPreferences("location",
					Activity.MODE_PRIVATE);
			StringBuffer s = new StringBuffer();
			s.append("{");
			// Builds the object by hand, quoting each value, and uses the literal defaults when
			// the "location" preferences lack a key. Parsing and reserializing means the page
			// always gets well-formed JSON text.
			s.append("\"provinceId\":")
					.append(JSONObject.quote(sp.getString("provinceId", "7"))).append(",");
			s.append("\"province\":")
					.append(JSONObject.quote(sp.getString("province", "吉林"))).append(",");
			s.append("\"cityId\":")
					.append(JSONObject.quote(sp.getString("cityId", "51"))).append(",");
			s.append("\"city\":")
					.append(JSONObject.quote(sp.getString("city", "长春")));
			s.append("}");
			JSONObject object = null;
			try {
				object = new JSONObject(s.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object.toString();
		}
		
		
		//设置搜索按钮
		@JavascriptInterface
		public void setSearchButton(final String url) {
			System.out.println("执行了显示搜索");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					iv_search.setVisibility(View.VISIBLE);
					// Updated on the UI thread together with showing the icon, so a click never
					// shows the icon without the new url.
					WebViewActivity.url = url;
				}
			});
			System.out.println(url);
		}
		@JavascriptInterface
		public void startNaVi(String name, double x, double y) {
			// Unlike play and navigation, this intent adds no NEW_TASK flag, so the navigation
			// screen opens in this activity's task.
			Intent intent = new Intent(WebViewActivity.this,SimpleGPSNaviActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("x", x);
			intent.putExtra("y", y);
			startActivity(intent);
		}
		@JavascriptInterface
		public void setButton(final String name) {
			System.out.println("执行了显示按钮");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					click_btn.setVisibility(View.VISIBLE);
					click_btn.setText(name);
				}
			});
		}
		@JavascriptInterface
		public void setEdit() {
			System.out.println("执行了显示搜索");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					et_search.setVisibility(View.VISIBLE);
				}
			});
		}
		/** 显示toast信息 */
		@JavascriptInterface
		public void msg(String s) {
			// Also the target of the script that a search-icon click injects.
			Toast.makeText(getBaseContext(), s, Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_image:
			finish();
			break;
		case R.id.click_btn:
			String click = click_btn.getText().toString();
			
			if (click.equals("搜索")) {
				
			}
			break;
		case R.id.iv_search:
			System.out.println("执行了search点击");
			System.out.println(url);
		    // Runs script in the page that passes the href of the element with id searchButton to
		    // the bridge's msg, so that link is shown as a toast.
		    webView.loadUrl("javascript:window.InterfaceWebView.msg(document.getElementById('searchButton').href)");
			break;
		default:
			break;
		}
	}
	
}
