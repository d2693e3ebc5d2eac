/*
 * Main tab screen: it wires a bottom tab bar to a pager of three fragments, sets up the custom
 * title bar, and starts background work: a version check, auto-login with push binding, analytics
 * and a database copy. Tab clicks, the push intent path, isPush and the back key all change the
 * title, the city and scan buttons, the back arrow, the tab colours and the pager page together,
 * so those five always move as a set. Login outcome is kept in MyPreference (row 2 means logged
 * in) and in loginS. Other screens read that state, and it gates the message tab.
 */
package com.app.jxt;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.activity.HuoDongActivity;
import com.app.jxt.activity.LocationActivity;
import com.app.jxt.bean.User;
import com.app.jxt.businessFragment.BusinessFragment;
import com.app.jxt.orderFragment.OrderFragment;
import com.app.jxt.push.MyPushMessageReceiver;
import com.app.jxt.push.PushApplication;
import com.app.jxt.push.Utils;
import com.app.jxt.ui.CustomViewPager;
import com.app.jxt.ui.HomeFragment;
import com.app.jxt.ui.LoginActivity;
import com.app.jxt.ui.wfcx.WeiFaInfoList;
import com.app.jxt.ui.wo.MemberFragmentActivity;
import com.app.jxt.util.MyPreference;
import com.app.jxt.util.UpdateManager;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.CaptureActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements AMapLocationListener {
	private TextView cityName;

	private HomeFragment homefragment;
	private OrderFragment orderfragment;
	private ImageButton cityList, back, qrCode;

	private BusinessFragment businessfragment;
	private TextView title;
	private RequestQueue mQueue;
	/**
	 * Indices match the maintab numbers used by setTabImage. Entries 2 and 3 are the same view, so
	 * tab 2 and tab 3 light the same icon.
	 */
	private final int[] imageids = new int[] { R.id.home_icon, R.id.order_icon,
			R.id.business_icon, R.id.business_icon, R.id.member_icon };
	/**
	 * Must stay the same length and order as imageids, because setTabImage indexes all three
	 * arrays with one number.
	 */
	private final int[] images_gray = new int[] { R.drawable.home,
			R.drawable.order, R.drawable.messages, R.drawable.messages,
			R.drawable.member };
	private final int[] images_blue = new int[] { R.drawable.homeblue,
			R.drawable.orderblue, R.drawable.messagesblue,
			R.drawable.messagesblue, R.drawable.memberblue };


	private LinearLayout memberly;

	private LinearLayout homely;

	private LinearLayout orderly;

	private LinearLayout businessly;

	private ImageView mid;

	/**
	 * Static, so it can be reached without an instance and outlives this activity object. It is
	 * assigned in Init before any code that switches pages.
	 */
	public static CustomViewPager mViewPager;

	private RelativeLayout webLinear;

	/**
	 * The file is fetched on a plain HttpURLConnection by getVersionInfo, and its body is parsed
	 * as JSON, not XML.
	 */
	public static final String toUrl = Constant.DOWNLOAD_SERVER + "/download/version.xml";

	private int main_isFirst;
	private int isFirst=1;
	private TextView badge;
	/**
	 * Starts at 15 hours in milliseconds (1000*60*60*15 = 54,000,000). getWFMsgs overwrites it
	 * with 1 before using it as the AQuery cache expiry.
	 */
	private int expire =  1000 * 60 * 60 * 15;
	/**
	 * Static count written by loadType's callback. It stays 0 until that reply arrives with s
	 * equal to "1".
	 */
	public static int btCount = 0;
	private User user;
	/**
	 * Set to 0 on a failed login and to 1 only after the push-binding reply arrives. It is passed
	 * as the "login" extra when the member screen opens.
	 */
	private int loginS;//是否自动登陆成功
	private AMapLocation aMapLocation;
	private RelativeLayout local;
	/**
	 * Setup runs in a fixed order. The window feature comes before setContentView, Init runs
	 * before anything that touches mViewPager or the title views, and the "path" extra is handled
	 * last, once the tabs exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		/**
		 * 增加activity的入栈方法。
		 * 用于关闭所有的activity界面。 完全退出app。
		 */
		PushApplication.addActivity(this);
		System.out.println("oncreate======================================");

		// Android requires FEATURE_CUSTOM_TITLE to be requested before setContentView.
		// setFeatureInt can only apply the titlebar layout after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		
		mQueue = Volley.newRequestQueue(getBaseContext());
		// 设置界面方向
		setLandHorizontalOrVertical(false);

		/** 第一次进入程序,先获取MyPreference实例,判断是否是第一次开启应用 */
		MyPreference HomePre = MyPreference.getInstance(MainActivity.this);
		// Read once here. tologin reads the same preference again to decide the needMM flag.
		main_isFirst = HomePre.getMain_isFirst();

		// Init has to come first, because tologin, isPush and the push-path branch below all use
		// the views and the pager it assigns.
		Init();
		startBaiDuCloud();
		tologin();
		
		// Starts the background version fetch. The update prompt appears about one second after
		// the response, through the handler.
		checkSdkVersion();

		// Copies the bundled database only when the local file is missing or empty. Otherwise it
		// pings the category update endpoint.
		copyDB("jst.db");
		
		local=(RelativeLayout)findViewById(R.id.select_location);
		local.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this,LocationActivity.class);
	            startActivity(intent);
			}
		});
		
		// The statistics key comes from the manifest meta-data. A NameNotFoundException skips all
		// five settings, not just the key.
		try {
			StatService
					.setAppKey(getPackageManager().getApplicationInfo(
							getPackageName(),
							PackageManager.GET_META_DATA).metaData
							.getString("BaiduMobAd_STAT_ID"));
			StatService.setOn(this, StatService.EXCEPTION_LOG);
			StatService.setLogSenderDelayed(10);
			StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
			StatService.setSessionTimeOut(30);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		MobclickAgent.updateOnlineConfig(getApplicationContext());

		loadType();
		
		// Marks the app as running. The exit paths in onKeyDown set this back to false.
		MyPreference.getInstance(getBaseContext()).setAppStatus(true);
		// An intent built with path "push" opens the message view with a back arrow. The arrow's
		// listener restores the home title bar and returns the pager to page 0.
		if (getIntent().getStringExtra("path") != null){
			if(getIntent().getStringExtra("path").equals("push")){
				mViewPager.setCurrentItem(3);
				((ImageButton) findViewById(R.id.titlebutton_code))
					.setVisibility(View.GONE);
				title.setText("消息");
				cityList.setVisibility(View.GONE);
				cityName.setVisibility(View.GONE);
				back.setVisibility(View.VISIBLE);
				back.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						title.setText("警视通");
						cityList.setVisibility(View.VISIBLE);
						cityName.setVisibility(View.VISIBLE);
						((ImageButton) findViewById(R.id.titlebutton_code))
								.setVisibility(View.VISIBLE);
						back.setVisibility(View.GONE);
						mViewPager.setCurrentItem(0);
						setFontColor(0);
						setTabImage(0);
					}
				});
				// Tab 3 highlights the main_zs label, and image index 2 shares its icon view with
				// index 3.
				setFontColor(3);
				setTabImage(2);
			}
		}
	}

	/**
	 * Asks for news item 1 and keeps only the size of its "data" array in btCount. A null reply
	 * only prints the status code.
	 */
	private void loadType() {
		AQuery aq = new AQuery(this);
		String url = Constant.SERVER + "/v2/mobi/newsItem.php?id=1";
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				if (json != null) {
					System.out.println(json);
					try {
						if (json.getString("s").equals("1")) {
							btCount = json.getJSONArray("data").length();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					System.out.println(status.getCode());
				}
			}
		});
	}

	/**
	 * After the normal teardown, this kills the whole process, so other activities and services in
	 * the same process end too.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy======================================");
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * onResume里面写点击通知时的跳转方法。
	 */
	@Override
	protected void onResume() {
		// Runs on every return to the screen. isPush comes first so a tapped notification is
		// handled before the city text is refreshed.
		super.onResume();
		System.out.println("onResume======================================");
		isPush();
		
		// The city shown comes from the "location" preferences, with a fixed city name as
		// fallback. This overwrites any city that onLocationChanged set earlier.
		SharedPreferences sp=getSharedPreferences("location", MODE_PRIVATE);
		String location=sp.getString("city", "长春市");
		
		TextView title_city_text=(TextView)findViewById(R.id.title_city_text);
		title_city_text.setText(location);
		
		StatService.onResume(this);
		MobclickAgent.onResume(this);

	}

	/**
	 * Logs in again through the quieter overload, which neither shows a failure toast nor re-binds
	 * push.
	 */
	protected void onRestart() {
		tologin(1);
		System.out.println("onRestart======================================");
		super.onRestart();
	}

	@Override
	protected void onPause() {
		System.out.println("onPause======================================");
		super.onPause();
		// Location updates stop every time the screen leaves the foreground. stopLocation does
		// nothing when no manager is active.
		stopLocation();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * 百度云消息平台的初始化工作。
	 */
	private void startBaiDuCloud() {
		// Binds Baidu push with the manifest api_key. It then registers a custom notification
		// style, found by resource name, under builder id 1.
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();
		// Push: 无账号初始化，用api key绑定
		PushManager.startWork(getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY,
				Utils.getMetaValue(this, "api_key"));

		// Push: 设置自定义的通知样式
		PushManager.enableLbs(getApplicationContext());
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(),
				resource.getIdentifier("notification_custom_builder",
						"layout", pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		// Notifications clear themselves when tapped, and use the default sound and vibration.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName));
		// 推送高级设置，通知栏样式设置为下面的ID
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	/**
	 * message提示信息
	 */
	public void showTip(final String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
	}

	/**
	 * 删除字符串中的BOM字符，否则利用JSONObject解析字符串时候，会找不到key-value
	 */
	public String JSONTokener(String in) {
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		// Removes at most one leading BOM. A null input comes back as null.
		return in;
	}

	/**
	 * Parses Build.VERSION.SDK and returns 0 if the string is not a number. checkSdkVersion
	 * discards the result.
	 */
	private int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}

	/**
	 * Shared between versionUpdateMainOld and the handler's case 0. Each run overwrites them with
	 * the latest fetched values.
	 */
	int versionCode = 0;
	String url = "";
	String contentStr = "";

	/**
	 * Fetches and parses on the calling thread, after stripping a BOM. A missing key or an
	 * unparseable versionCode is caught and printed, and no update check runs.
	 */
	public void versionUpdateMainOld() {
		String Content = JSONTokener(getVersionInfo());
		try {
			JSONObject jsonObject = new JSONObject(Content);
			versionCode = Integer.parseInt(jsonObject.getString("versionCode"));
			url = jsonObject.getString("url");
			contentStr = jsonObject.getString("content");
			checkVersion(versionCode, url, contentStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkSdkVersion() {

		// 检测更新
		getAndroidSDKVersion();

		versionUpdateMain();

	}

	/**
	 * 禁止屏幕旋转
	 */
	public void setLandHorizontalOrVertical(boolean islandCape) {
		if (islandCape) {
			// 设置横屏显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// 设置竖屏显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Both buttons only dismiss the dialog. Nothing exits.
	 */
	public void showDialog() {
		new AlertDialog.Builder(this)
				.setMessage("是否退出？")
				.setTitle("提示")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}

				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();

	}

	/**
	 * 另一种利用线程进行版本检测的方法
	 */
	public void versionUpdateMain() {
		// Network access happens off the main thread. The parsed values are handed to the handler
		// so checkVersion, which builds UI, runs on the main thread. The text is parsed as
		// fetched, without the JSONTokener step.
		new Thread() {
			public void run() {
				String t_versionInfo = getVersionInfo();
				try {
					JSONObject jsonObject = new JSONObject(t_versionInfo);
					int t_versionCode = Integer.parseInt(jsonObject
							.getString("versionCode"));
					String t_url = jsonObject.getString("url");
					String t_content = jsonObject.getString("content");

					Message msg = new Message();
					Bundle b = new Bundle();
					// Every value travels as a string. The handler parses versionCode back with
					// Integer.parseInt.
					b.putString("versionCode", "" + t_versionCode);
					b.putString("url", "" + t_url);
					System.out.println("url");
					b.putString("content", "" + t_content);
					msg.setData(b);
					msg.what = 0;
					// Posted with a one-second delay. If the fetch returned an empty string,
					// JSONObject throws above and no message is sent at all.
					handler.sendMessageDelayed(msg, 1000);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 在主线程处理版本检测结果及停止定位。
	 */
	private Handler handler = new Handler() {
		// Created as a field initializer, so it binds to the thread that builds the activity,
		// which is the main thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 carries the version bundle from versionUpdateMain. It refreshes the shared
			// fields, then runs the update check.
			case 0: {
				Bundle b = msg.getData();
				versionCode = Integer.parseInt(b.getString("versionCode"));

				url = b.getString("url");
				System.out
						.println("url============================================="
								+ url);
				contentStr = b.getString("content");
				checkVersion(versionCode, url, contentStr);
			}
				break;
			// Message 1 stops location updates. It is the same call onPause makes.
			case 1:{
				stopLocation();
			}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 从网络获取版本信息
	 */
	private String getVersionInfo() {
		// Returns every line joined with no separators. On any exception it returns the empty
		// string, because VersionInfo is only assigned after the read loop finishes.
		String VersionInfo = "";
		try {
			URL url = new URL(toUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			InputStream inStream = conn.getInputStream();

			Reader inputStreamReader = new InputStreamReader(inStream, "UTF-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);

			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			inputStreamReader.close();
			conn.disconnect();
			VersionInfo = sb.toString();

			System.out.println("---VersionInfo-----------------------------"
					+ VersionInfo);
			return VersionInfo;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("getVersionInfo:" + e.toString());

		}
		return VersionInfo;
	}

	private static AQuery aq;

	/**
	 * Hands the fetched code, URL and notes to UpdateManager, which compares them via checkUpdate.
	 */
	private void checkVersion(int a_versionCode, String a_url,
			String a_contentStr) {

		UpdateManager loginupdate = new UpdateManager(MainActivity.this,
				a_versionCode, a_url, a_contentStr);
		loginupdate.checkUpdate(a_versionCode);

	}

	/**
	 * Both lookups use the fixed packageStr, not context.getPackageName(). They return 0 or "" if
	 * that package is not found.
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packageStr, 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static final String packageStr = "com.app.jxt";
	public static final String apkName = "jxt.apk";

	private String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packageStr, 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Runs the automatic login with stored credentials. On success it stores the session cookie
	 * and push token, then binds the token to the Baidu push ids. The overload tologin(int) does
	 * the same without the toast and without the binding.
	 */
	private void tologin() {

		final SharedPreferences sp = getSharedPreferences("pushinfo", MODE_PRIVATE);
		final SharedPreferences s = getSharedPreferences(MyPreference
				.getInstance(getBaseContext()).getUser_Jxt_ID(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = s.edit();
		// needMM is stored in a preferences file named after the user id. It is true only when
		// main_isFirst is 0. isPush reads it together with wfcxMM to decide whether to show the
		// login screen first.
		if (MyPreference.getInstance(getBaseContext()).getMain_isFirst() == 0) {
			edit.putBoolean("needMM", true);
		} else {
			edit.putBoolean("needMM", false);
		}
		edit.commit();
		user = new User();
		// The login id goes in the query string. The password is sent in the param map, which
		// AQuery posts as form data.
		String url = Constant.SERVER + "/v2/mobi/user_login.php" + "?login_id="
				+ MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID()
				+ "&cookie=1";
		Map<String, String> param = new HashMap<String, String>();
		param.put("pass", MyPreference.getInstance(getBaseContext()).getPassword());

		new AQuery(this).ajax(url, param, JSONObject.class, new AjaxCallback<JSONObject>() {

			@SuppressWarnings("unused")
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						// Any s other than "1" marks the user logged out (row 0). The toast
						// appears only when a user id was stored, so a fresh install fails
						// silently.
						if (!json.getString("s").equals("1")) {
							MyPreference.getInstance(getBaseContext()).setRow(0);
							if (!TextUtils.isEmpty(MyPreference.getInstance(
									getBaseContext()).getUser_Jxt_ID())) {

								Toast.makeText(getBaseContext(), "自动登陆失败，请手动登陆",
										Toast.LENGTH_LONG).show();
								loginS = 0;

							} else
								loginS = 0;
						} else {
							// The raw Set-Cookie header becomes the PHP session. getWFMsgs later
							// sends it back as the Cookie header.
							String session = status.getHeader("Set-Cookie");
							MyPreference.getInstance(getBaseContext())
									.SetPhpSession(session);
							// Row 2 is the logged-in marker that TabClickListener checks before it
							// opens the message tab.
							MyPreference.getInstance(getBaseContext()).setRow(2);
							
							SharedPreferences.Editor editor = sp.edit();
							// Assumes data holds at least one object with token_push_bind.
							// Otherwise the JSONException is caught after the session and row 2
							// have already been saved.
							editor.putString("token_push_bind", json.getJSONArray("data").getJSONObject(0).getString("token_push_bind"));
							editor.commit();
							
							// 将推送token与百度推送的userId、channelId绑定
							AQuery aq = new AQuery(getApplication());
							// The userId and channelId come from the "pushinfo" preferences. If
							// push has not stored them yet, empty strings are sent.
							aq.ajax(Constant.PUSH_APP_SERVER + "/push.php?&token="+sp.getString("token_push_bind", "")+"&push_user_id="+sp.getString("userId", "")+"&push_channel_id="+sp.getString("channelId", ""), JSONObject.class, new AjaxCallback<JSONObject>() {
								@Override
								public void callback(String url, JSONObject json, AjaxStatus status) {
									if (json != null) {
										System.out.println("推送绑定："+json);
										// loginS becomes 1 only once the binding reply parses. A
										// login can succeed while loginS is still 0.
										loginS = 1;
									}
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null reply covers both network failure and a body that is not JSON.
					Toast.makeText(getApplicationContext(), "网络错误请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * 登陆重载方法
	 * @param x
	 */
	private void tologin(int x) {

		// Same request and storage as tologin, used from onRestart. It never sets loginS to 1 and
		// never re-binds push.
		final SharedPreferences sp = getSharedPreferences("pushinfo", MODE_PRIVATE);
		final SharedPreferences s = getSharedPreferences(MyPreference
				.getInstance(getBaseContext()).getUser_Jxt_ID(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = s.edit();
		if (MyPreference.getInstance(getBaseContext()).getMain_isFirst() == 0) {
			edit.putBoolean("needMM", true);
		} else {
			edit.putBoolean("needMM", false);
		}
		edit.commit();
		user = new User();
		String url = Constant.SERVER + "/v2/mobi/user_login.php" + "?login_id="
				+ MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID()
				+ "&cookie=1";
		Map<String, String> param = new HashMap<String, String>();
		param.put("pass", MyPreference.getInstance(getBaseContext()).getPassword());

		new AQuery(this).ajax(url, param, JSONObject.class, new AjaxCallback<JSONObject>() {

			@SuppressWarnings("unused")
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						if (!json.getString("s").equals("1")) {
							MyPreference.getInstance(getBaseContext()).setRow(0);
							if (!TextUtils.isEmpty(MyPreference.getInstance(
									getBaseContext()).getUser_Jxt_ID())) {
								loginS = 0;
							} else
								loginS = 0;
						} else {
							String session = status.getHeader("Set-Cookie");
							MyPreference.getInstance(getBaseContext())
									.SetPhpSession(session);
							MyPreference.getInstance(getBaseContext()).setRow(2);
							
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("token_push_bind", json.getJSONArray("data").getJSONObject(0).getString("token_push_bind"));
							editor.commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络错误请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 初始化布局等
	 */
	private void Init() {

		// The pager gets a page listener whose callbacks are all empty, so only explicit
		// setCurrentItem calls update the title and tab highlight.
		mViewPager = (CustomViewPager) findViewById(R.id.tabPager);
		mViewPager.setOnPageChangeListener(new OnTabPageChangeListener());

		cityName = (TextView) this.findViewById(R.id.title_city_text);
		badge = (TextView) this.findViewById(R.id.main_tab_badge);
		cityList = (ImageButton) this.findViewById(R.id.titlebutton_exit);

		back = (ImageButton) this.findViewById(R.id.click_image);
		title = (TextView) this.findViewById(R.id.title);
		qrCode = (ImageButton) this.findViewById(R.id.titlebutton_code);
		qrCode.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(MainActivity.this,
						CaptureActivity.class);
				startActivity(intent);

			}
		});

		homely = (LinearLayout) this.findViewById(R.id.home);
		// The view with id "member" is stored as orderly and opens HuoDongActivity. The view with
		// id "me" is the member tab.
		orderly = (LinearLayout) this.findViewById(R.id.member);
		businessly = (LinearLayout) this.findViewById(R.id.business);
		memberly = (LinearLayout) this.findViewById(R.id.me);
		// The home, message and member tabs pass the maintab numbers 0, 3 and 4, which index
		// imageids and choose the setFontColor cases.
		homely.setOnClickListener(new TabClickListener(0));
		businessly.setOnClickListener(new TabClickListener(3));
		memberly.setOnClickListener(new TabClickListener(4));

		orderly.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, HuoDongActivity.class);
				startActivity(intent);
			}
		});

		// This replaces the TabClickListener(4) set just above, because a view keeps only one
		// click listener. Tapping the member tab opens MemberFragmentActivity with the current
		// loginS.
		memberly.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MemberFragmentActivity.class);
				intent.putExtra("login", loginS);
				startActivity(intent);

			}
		});

		Log.e("test", "f...start");
		homefragment = new HomeFragment();
		orderfragment = new OrderFragment();
		businessfragment = new BusinessFragment();

		// The pager holds three pages, indices 0 to 2: home, order and business.
		fragments = new ArrayList<Fragment>();
		fragments.add(homefragment);
		fragments.add(orderfragment);
		fragments.add(businessfragment);

		mViewPager.setAdapter(new MyViewPagerAdapter(
				getSupportFragmentManager()));
		mViewPager.setCurrentItem(0);
		Log.v("test", "f...end");

	}
	/**
	 * Fetches the user's messages and shows how many there are on the badge. The expiry of 1 ms
	 * means AQuery's cache never answers, so each call goes to the network.
	 */
	private void getWFMsgs() {
		expire = 1;
		AQuery zdAq = new AQuery(this);
		System.out.println("main============url=========http://203.0.113.10/v2/mobi/user_msg.php?c=1");
		zdAq.ajax(Constant.SERVER + "/v2/mobi/user_msg.php?c=1",
				JSONObject.class, expire, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out
									.println("main============badge=========" + json);
							try {
								// The badge is only ever made visible here. Nothing in this method
								// hides it again.
								if (json.getString("s").equals("1")) {
									JSONArray jsons = json.getJSONArray("data");
									badge.setText(String.valueOf(jsons.length()));
									badge.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
				}.header("Cookie",
						MyPreference.getInstance(this).getPhpSession()));
	}
	
	private ArrayList<Fragment> fragments;

	/**
	 * 当点击底部tab时，改变字体颜色
	 * 
	 * @param maintab
	 */
	private void setFontColor(int maintab) {

		((TextView) findViewById(R.id.main_home)).setTextColor(getResources()
				.getColor(R.color.darker));
		((TextView) findViewById(R.id.main_order)).setTextColor(getResources()
				.getColor(R.color.darker));
		((TextView) findViewById(R.id.main_zs)).setTextColor(getResources()
				.getColor(R.color.darker));
		((TextView) findViewById(R.id.main_member)).setTextColor(getResources()
				.getColor(R.color.darker));
		// Resets all four labels to the darker colour, then highlights one. Only 0, 3 and 4 have a
		// case, so any other value, such as 2, leaves every label dark.
		switch (maintab) {
		case 0:
			((TextView) findViewById(R.id.main_home))
					.setTextColor(getResources().getColor(R.color.primary));
			break;
		case 3:
			((TextView) findViewById(R.id.main_zs))
					.setTextColor(getResources().getColor(R.color.primary));
			break;
		case 4:
			((TextView) findViewById(R.id.main_member))
					.setTextColor(getResources().getColor(R.color.primary));
			break;
		}
	}

	/**
	 * 当点击底部tab时，改变ImageView的状态
	 * 
	 * @param maintab
	 */
	private void setTabImage(int maintab) {
		// Greys every icon first so that exactly one is blue afterwards. An index outside 0 to 4
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < imageids.length; i++) {
			ImageView temp_image = (ImageView) findViewById(imageids[i]);
			temp_image.setImageResource(images_gray[i]);
		}
		ImageView temp_image = (ImageView) findViewById(imageids[maintab]);
		temp_image.setImageResource(images_blue[maintab]);
	}

	/**
	 * Serves pages straight from the fragments list, so the page order is the order Init adds
	 * them.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		public Fragment getItem(int position) {
			System.out.println("position:" + position);
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * Each instance remembers its tab number. A click switches the title bar, highlight and pager
	 * to match that number.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int maintab = 0;

		public TabClickListener(int tab) {
			maintab = tab;
		}

		public void onClick(View v) {
			if (maintab == 0) {
				title.setText("警视通");
				cityList.setVisibility(View.VISIBLE);
				cityName.setVisibility(View.VISIBLE);
				back.setVisibility(View.GONE);
				
				((ImageButton) findViewById(R.id.titlebutton_code))
					.setVisibility(View.VISIBLE);
				mViewPager.setCurrentItem(0);
				setFontColor(0);
				setTabImage(0);

			}
			
			if (maintab == 3) {
				// Without row 2 the click only shows a toast and opens the member screen. The
				// early return leaves the current tab and page unchanged.
				if (MyPreference.getInstance(getApplicationContext()).getRow() != 2) {
					Toast t = Toast.makeText(getApplicationContext(),
							"亲，必须先登录或者注册才能看到哦，先登录一下吧。", Toast.LENGTH_SHORT);
					t.show();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							MemberFragmentActivity.class);
					startActivity(intent);
					return;
				}
				((ImageButton) findViewById(R.id.titlebutton_code))
					.setVisibility(View.GONE);
				title.setText("消息");
				cityList.setVisibility(View.GONE);
				cityName.setVisibility(View.GONE);
				back.setVisibility(View.VISIBLE);
				back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						title.setText("警视通");
						cityList.setVisibility(View.VISIBLE);
						cityName.setVisibility(View.VISIBLE);
						((ImageButton) findViewById(R.id.titlebutton_code))
							.setVisibility(View.VISIBLE);
						back.setVisibility(View.GONE);
						mViewPager.setCurrentItem(0);
						setFontColor(0);
						setTabImage(0);
					}
				});
			}
			// Runs for every tab that gets this far. For tab 0 it repeats the home highlight, and
			// for tab 3 it selects pager item 3.
			setFontColor(maintab);
			setTabImage(maintab);
			mViewPager.setCurrentItem(maintab);
			System.out.println("maintab:" + maintab);
		}
	}

	/**
	 * Every callback is empty, so swiping between pages does not change the title bar or the tab
	 * icons.
	 */
	private class OnTabPageChangeListener implements ViewPager.OnPageChangeListener {

		public OnTabPageChangeListener() {
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {

		}
	}

	/**
	 * Time of the last back press that showed the exit toast. It is 0 until the first press.
	 */
	private long mkeyTime;

	/**
	 * Returns true for every key except HOME, so the system's default handling is skipped for any
	 * other key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On page 2, back returns to home and does not count toward exiting.
		if (keyCode == KeyEvent.KEYCODE_BACK && mViewPager.getCurrentItem() == 2) {
			title.setText("警视通");
			cityList.setVisibility(View.VISIBLE);
			cityName.setVisibility(View.VISIBLE);
			back.setVisibility(View.GONE);
			((ImageButton) findViewById(R.id.titlebutton_code))
				.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(0);
			setFontColor(0);
			setTabImage(0);
			
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// A press more than 2000 ms after the last one records the time and shows a toast. A
			// press within 2000 ms exits. For example, presses at 10,000 and 11,500 ms are 1,500
			// ms apart, so the second one finishes.
			if ((System.currentTimeMillis() - mkeyTime) > 2000) {

				mkeyTime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();

			}else {

				finish();
				MyPreference.getInstance(getBaseContext()).setMain_isFirst(0);
				MyPreference.getInstance(getBaseContext()).setAppStatus(false);
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();

			MyPreference.getInstance(getBaseContext()).setMain_isFirst(0);
			MyPreference.getInstance(getBaseContext()).setAppStatus(false);
			return false;
		}
		return true;
	}

	private void copyDB(String fileName) {
		try {
			File file = new File(getFilesDir(), fileName);
			// A zero-length file counts as missing, so an interrupted earlier copy is redone from
			// the asset.
			if (!file.exists() || file.length() <= 0) {
				System.out.println("开始拷贝");
				InputStream is = getAssets().open(fileName);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies in 1 KB chunks until read returns -1 at the end of the asset.
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				is.close();
				fos.close();
			}else {
				// Only an existing, non-empty database triggers the category update request.
				System.out.println("不需要copy");
				cheakDBVersion();
			}
			
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 判断是否为点击推送消息后的进入应用界面，如果是则跳转到相应的界面。
	 */
	private void isPush() {
	
			// Reads the click state that MyPushMessageReceiver keeps statically. Type 1 with the
			// click flag set means a notification was tapped.
			if (MyPushMessageReceiver.getType() == 1 && MyPushMessageReceiver.getClickStatus()) {

				Class<?> clas = MyPushMessageReceiver.getPath();
				// 点击只处理一次，回到主界面时不再跳转
				MyPushMessageReceiver.setType();
				// Both fields are cleared before navigating, so the next onResume does not handle
				// the same tap again.
				MyPushMessageReceiver.setPath();
				Intent intent = new Intent();
				// A MainActivity target shows the message view on page 2, with a back arrow that
				// returns to home.
				if (clas == MainActivity.class) {
					mViewPager.setCurrentItem(2);
					((ImageButton) findViewById(R.id.titlebutton_code))
					.setVisibility(View.GONE);
					title.setText("消息");
					cityList.setVisibility(View.GONE);
					cityName.setVisibility(View.GONE);
					back.setVisibility(View.VISIBLE);
					back.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							title.setText("警视通");
							cityList.setVisibility(View.VISIBLE);
							cityName.setVisibility(View.VISIBLE);
							((ImageButton) findViewById(R.id.titlebutton_code))
							.setVisibility(View.VISIBLE);
							back.setVisibility(View.GONE);
							mViewPager.setCurrentItem(0);
							setFontColor(0);
							setTabImage(0);
						}
					});
					setFontColor(2);
					setTabImage(2);
				} else if (clas == WeiFaInfoList.class) {
				
					// needMM and wfcxMM must both be true to send the user through LoginActivity
					// with tab "4". Otherwise the violation list opens directly.
					if (getSharedPreferences(MyPreference.getInstance(this)
							.getUser_Jxt_ID(), Context.MODE_PRIVATE).getBoolean("needMM", false)
							&& getSharedPreferences(MyPreference.getInstance(this)
								.getUser_Jxt_ID(), Context.MODE_PRIVATE).getBoolean("wfcxMM", false)) {
							
						intent.setClass(this, LoginActivity.class);
						intent.putExtra("tab", "4");
						startActivity(intent);
					}else {
							
						intent.setClass(this, WeiFaInfoList.class);
						startActivity(intent);
						MyPushMessageReceiver.setType();
						MyPushMessageReceiver.setPath();
					}
				}
			}
		
	}
	
	/**
	 * 请求服务器的分类更新接口。
	 */
	private void cheakDBVersion() {
		
		// Both requests share one timestamp. Their callbacks are empty, so the responses are
		// discarded.
		final long time = System.currentTimeMillis();
		
		new AQuery(this)
				.ajax(Constant.SERVER + "/v2/mobi/class_update.php" + "?c=1&time="+time,
						JSONObject.class,
						new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject object,
									AjaxStatus status) {
			
							}
						});
		new AQuery(this)
		.ajax(Constant.SERVER + "/v2/mobi/class_update.php" + "?c=2&time="+time,
				JSONObject.class,
				new AjaxCallback<JSONObject>() {
							
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
									
					}
	});
	}

	/**
	 * 停止定位
	 */
	private void stopLocation(){
		// removeUpdates comes before destory. The field is then nulled, so a second call finds
		// null and does nothing.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	
	/**
	 * Starts as null. Nothing in this class assigns a manager, so stopLocation returns without
	 * doing anything unless one is set.
	 */
	private LocationManagerProxy aMapLocManager = null;
	
	/**
	 * The four platform location callbacks are required by the listener interface and are left
	 * empty. Only the AMapLocation overload below reacts.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	/**
	 * Keeps the latest fix and shows its city in the title. A null location is ignored, and the
	 * next onResume replaces the text with the city from preferences.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {

			this.aMapLocation = location;
			String cityStr = location.getCity();
			TextView citytext=(TextView)findViewById(R.id.title_city_text);
			citytext.setText(cityStr);
		}
	}
	
}
