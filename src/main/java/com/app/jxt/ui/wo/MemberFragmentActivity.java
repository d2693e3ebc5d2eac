/*
 * Shows the member centre, swapping a single container between a login form and a logged-in menu
 * according to the row value stored in MyPreference. onCreate builds the title bar, starts the FAQ
 * request and inflates both views, and onResume then picks the view to show: row 2 gives the menu,
 * anything else the form. login(), the silent login in getSwitchView, reLogin and onRestart all
 * post to user_login.php and store the returned credentials, session cookie and push token. Each
 * then rebinds push and either shows the menu or opens another screen. getmyInfo fills the menu
 * header using the stored cookie and calls reLogin when the session has expired. The static code
 * records which view is showing, so that onRestart can either close the screen or log in again.
 */
package com.app.jxt.ui.wo;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.activity.FeedbackActivity;
import com.app.jxt.activity.FindPasswordActivity;
import com.app.jxt.activity.RegresiterActivity;
import com.app.jxt.activity.SafetySettingActivity;
import com.app.jxt.adapter.MyInfoAdapter;
import com.app.jxt.bean.FAQ;
import com.app.jxt.bean.MyInfoBean;
import com.app.jxt.bean.User;
import com.app.jxt.bean.UserInfoBean;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.CircularImage;
import com.app.jxt.ui.LoginActivity;
import com.app.jxt.ui.SetPasswordActivity;
import com.app.jxt.ui.ckfd.FaDanListActivity;
import com.app.jxt.ui.clxx.CarInformation;
import com.app.jxt.ui.jzxx.IDcardInformation;
import com.app.jxt.ui.wfcx.WeiFaInfoList;
import com.app.jxt.util.MyPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 个人中心页面
 * @ClassName: MemberFragmentActivity
 */
public class MemberFragmentActivity extends Activity{

	/**
	 * Created in getSwitchView and reused by getmyInfo and reLogin, so getSwitchView must run
	 * before either of them.
	 */
	private AQuery aq;

	/** 会员信息json */
	private static JSONObject js;
	/** 未登录状态view */
	private View loginview;

	private MyInfoBean myinfo;


	/**
	 * Read from the password field on each login() call and sent only as the pass POST parameter.
	 */
	private String passWord;
	private LayoutInflater inflater;
	/**
	 * Recreated on every setVip_loginedView call and attached to the message list inside
	 * loginedview.
	 */
	private MyInfoAdapter adapter;
	/** 已登录状态view */
	private View loginedview;

	/** 决定从哪个标签跳到此页面 */
	private String path;

	/** 推送信息 */
	private SharedPreferences sp;
	private ImageLoader imageLoader;
	private RequestQueue mQueue;
	/**
	 * 遇到需要弹出登陆窗口的时候，通过code来判断当前所处的状态
	 * code=1表示在未登录页面   code=2表示登陆后的页面
	 */
	public static int code;
	/**
	 * Holds at most one of loginview or loginedview, because both view setters clear it before
	 * adding their own.
	 */
	private RelativeLayout container;

	private static final int IS_NOT_SAVED =1;
	private static final int IS_SAVED=2;

	protected static final int LOGININED=1;

	protected static final int LOGININ_ERROR=0;
	/**
	 * Read from the name field in login() and stored through setUser_Id, so setVip_loginView can
	 * prefill it later even if the login fails.
	 */
	private String loginName;



	/**
	 * Replaced as a whole, not appended to, when initData gets a reply with s equal to 1; it keeps
	 * its old content on any other reply.
	 */
	public static List<FAQ> list=new ArrayList<FAQ>();

	private User user;
	private UserInfoBean userInfo;
	/**
	 * Set by the silent login in getSwitchView and by getmyInfo, and passed as the url extra when
	 * the menu row at position 4 is tapped.
	 */
	private String userid;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		mQueue= Volley.newRequestQueue(getBaseContext());
		// path stays null when the extra is absent, and login() then shows the logged-in menu
		// instead of forwarding to another screen.
		if(getIntent() != null && getIntent().getStringExtra("path")!=null){
			path = getIntent().getStringExtra("path");
		}
		// initTitle calls setContentView, so it must run before the findViewById for
		// member_container below; the container is filled later by onResume, which runs after
		// onCreate.
		initTitle();
		getSwitchView();
	    container=(RelativeLayout) findViewById(R.id.member_container);

	}

	/**
	 *
	* @Title: getSwitchView
	* @Description: 加载登录前后两种view，login=1时静默登录
	 */
	private void getSwitchView() {
		// Inflates both layouts once, so later switches only reattach them. The login extra
		// defaults to -1. A value of 0 only prints, and 1 replays a login with the stored Jxt ID
		// and password. Any other value does nothing here.
		inflater=this.getLayoutInflater();
		loginview=inflater.inflate(R.layout.vip_login, null);
		loginedview = inflater.inflate(R.layout.activity_member, null);
		aq=new AQuery(this);
		System.out.println("intent========================="+getIntent().getIntExtra("login", -1));

		if (getIntent().getIntExtra("login", -1) != -1
				&& getIntent().getIntExtra("login", -1) == 0) {
			System.out.println("go to first");
		} else if (getIntent().getIntExtra("login", -1) != -1
				&& getIntent().getIntExtra("login", -1) == 1) {
			System.out.println("go to second");
			// Uses the stored ID and password rather than the form fields, so this login needs no
			// user input; cookie=1 is sent in the query string.
			String urlLogin1 = Constant.SERVER + "/v2/mobi/user_login.php?login_id="
					+ MyPreference.getInstance(getApplicationContext())
							.getUser_Jxt_ID() + "&cookie=1";
			Map<String, String> param = new HashMap<String, String>();
			param.put("pass", MyPreference.getInstance(getApplicationContext()).getPassword());
			System.out.println("M P id=================================" + MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID());
			AQuery aq2 = new AQuery(getApplicationContext());
			aq2.ajax(urlLogin1, param, JSONObject.class, new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							if (json != null) {
								System.out.println(json.optString("s"));

								try {
									// data is an array whose first object must carry encodePass,
									// md5Pass, userId, tel and token_push_bind; a JSONException
									// partway through skips the rest of the branch but keeps the
									// values already written.
									if (json.getString("s").equals("1")) {
										MyPreference.getInstance(getBaseContext()).SetEncode(
														json.getJSONArray(
																"data")
																.getJSONObject(0)
																.getString(
																		"encodePass"));
										MyPreference.getInstance(getBaseContext()).SetPassword(
														json.getJSONArray(
																"data")
																.getJSONObject(0)
																.getString(
																		"md5Pass"));
										MyPreference.getInstance(getBaseContext()).setUser_Jxt_Id(
														json.getJSONArray(
																"data")
																.getJSONObject(0)
																.getString(
																		"userId"));
										userid = json.getJSONArray("data").getJSONObject(0).getString("userId");
										Log.i("", "------userid--->" + userid);
										MyPreference.getInstance(getBaseContext()).SetTel(
														json.getJSONArray(
																"data")
																.getJSONObject(0)
																.getString("tel"));
										// The Set-Cookie header of this reply becomes the session
										// that getmyInfo later sends as its Cookie header.
										MyPreference.getInstance(getBaseContext())
												.SetPhpSession(
														status.getHeader("Set-Cookie"));
										// Row 2 is the logged-in marker that onResume checks
										// before choosing the view.
										MyPreference.getInstance(getBaseContext()).setRow(2);
										// Per-user preferences file named by the Jxt ID. This path
										// always sets needMM to true, whereas login() and
										// onRestart derive it from getMain_isFirst.
										SharedPreferences s = getSharedPreferences(
												MyPreference.getInstance(getBaseContext())
												.getUser_Jxt_ID(),
												Activity.MODE_PRIVATE);
										SharedPreferences.Editor edit = s
												.edit();
										edit.putBoolean("needMM", true);
										edit.commit();

										AQuery aq = new AQuery(getApplication());
										// Only token_push_bind is written to pushinfo here. userId
										// and channelId are only read from the same file, with
										// empty-string defaults, so the bind request is still sent
										// when they were never stored.
										sp = getSharedPreferences("pushinfo",
												MODE_PRIVATE);
										SharedPreferences.Editor editor = sp
												.edit();

										editor.putString(
												"token_push_bind",
												json.getJSONArray("data")
														.getJSONObject(0)
														.getString(
																"token_push_bind"));
										editor.commit();

											System.out
													.println("http://push.service.example/push.php?&token="
															+ sp.getString(
																	"token_push_bind",
																	"")
															+ "&push_user_id="
															+ sp.getString(
																	"userId", "")
															+ "&push_channel_id="
															+ sp.getString(
																	"channelId",
																	""));
											// The content of the bind reply is only printed; a
											// null reply, from a failed request or an unparsable
											// body, shows a long toast asking the user to log in
											// again.
											aq.ajax(
													Constant.PUSH_SERVER + "/push.php?&token="
															+ sp.getString(
																	"token_push_bind",
																	"")
															+ "&push_user_id="
															+ sp.getString(
																	"userId", "")
															+ "&push_channel_id="
															+ sp.getString(
																	"channelId",
																	""),
													JSONObject.class,
													new AjaxCallback<JSONObject>() {
														@Override
														public void callback(
																String url,
																JSONObject json,
																AjaxStatus status) {
															if (json != null) {
																System.out
																		.println(json);
															}
															else{
																Toast.makeText(getBaseContext(), "绑定信息失败，请您重新登陆，再次进行绑定",
																		Toast.LENGTH_LONG)
																		.show();
															}

														}
													});
											setVip_loginedView();



									} else {
										// Shows the server's message by cutting the first two and
										// last two characters off the array's JSON text; for
										// example, ["abc"] becomes abc.
										Toast.makeText(
												getApplicationContext(),
												json.getJSONArray("data")
														.toString()
														.substring(
																2,
																json.getJSONArray(
																		"data")
																		.toString()
																		.length() - 2),
												Toast.LENGTH_SHORT)
												.show();
										// Row 0 marks the user as logged out, so the next onResume
										// shows the login form.
										MyPreference.getInstance(getBaseContext()).setRow(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(getApplicationContext(), "暂无网络",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

	}

	/**
	 * requestWindowFeature has to come before setContentView, and setFeatureInt after it, for the
	 * custom title bar to take effect. The title's click_image closes the screen. Calling initData
	 * from here starts the FAQ request on every onCreate.
	 */
	private void initTitle() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_member_fragment);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("会员中心");
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { finish(); }
		});
		initData();

	}

	/**
	 * Fetches category 19 from news.php without a session cookie. When s is 1 the static list is
	 * replaced; a null reply shows a toast and leaves the list unchanged.
	 */
	private void initData() {
		AQuery aQuery=new AQuery(this);
		String url=Constant.SERVER + "/v2/mobi/news.php?c=19";
		aQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json,
								 AjaxStatus status) {
				super.callback(url, json, status);
				System.out.println(json);
				if (json!=null) {
					try {
						if (json.getString("s").equals("1")) {
							list=Json2List(json.getJSONArray("data"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getBaseContext(),"暂无数据", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * Each element needs both a title and a content string; an element lacking either one is
	 * skipped. For example, three elements where the second has no content give a list of two.
	 */
	private List<FAQ> Json2List(JSONArray array) {
		List<FAQ> li=new ArrayList<FAQ>();
for (int i = 0; i < array.length(); i++) {
	FAQ bean=new FAQ();
	try {
		bean.setTitle(array.getJSONObject(i).getString("title"));
		bean.setContent(array.getJSONObject(i).getString("content"));
		li.add(bean);
	} catch (JSONException e) {
		e.printStackTrace();
	}

}
		return li;
	}


	/**
	 * Public because setVip_loginView binds it by name with AQuery's clicked(this, "login"), which
	 * looks the method up by reflection, so renaming it or making it private disconnects the login
	 * button. It reads the fields from loginview, so getSwitchView must already have inflated that
	 * view.
	 */
	public void login() {
		// 单击登录时隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so it is only called when isActive reports an
		// input method in use.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			//隐藏软键盘
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

		AQuery aq_loginview=new AQuery(loginview);
		loginName = aq_loginview.id(R.id.land_editText1).getText().toString();
		passWord = aq_loginview.id(R.id.land_editText2).getText().toString();
		// Stored before the reply arrives, so the name is prefilled on the next login form whether
		// or not this login succeeds.
		MyPreference.getInstance(getBaseContext()).setUser_Id(loginName);
		user=new User();
		// The name is URL-encoded because it travels in the query string, while the password goes
		// in the POST body.
		String url=Constant.SERVER + "/v2/mobi/user_login.php?login_id="+Uri.encode(loginName);
		Map<String, String> param = new HashMap<String, String>();
		param.put("pass", passWord);
		AQuery aq=new AQuery(getApplicationContext());
		aq.ajax(url, param, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json,
								 AjaxStatus status) {
				if (json!=null) {
					System.out.println(json.optString("s"));

					try {
						if (json.getString("s").equals("1")) {

							MyPreference.getInstance(getBaseContext()).SetPassword(json.getJSONArray("data").getJSONObject(0).getString("md5Pass"));
							MyPreference.getInstance(getBaseContext()).SetEncode(json.getJSONArray("data").getJSONObject(0).getString("encodePass"));
							System.out.println("t"+json.getJSONArray("data").getJSONObject(0).getString("tel"));
							MyPreference.getInstance(getBaseContext()).SetTel(json.getJSONArray("data").getJSONObject(0).getString("tel"));
							MyPreference.getInstance(getBaseContext()).setUser_Jxt_Id(json.getJSONArray("data").getJSONObject(0).getString("userId"));
							System.out.println("ttttttttttt============================="+MyPreference.getInstance(getBaseContext()).getTel());
							/**保存缓存的PHPSESSIONID*/
							MyPreference.getInstance(getBaseContext()).SetPhpSession(status.getHeader("Set-Cookie"));
							MyPreference.getInstance(getBaseContext()).setRow(2);
							/**保存个人中心的相关信息*/
							SharedPreferences s=getSharedPreferences(MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID(), Activity.MODE_PRIVATE);
							// needMM is set to true only when getMain_isFirst() returns 0. The
							// menu rows at positions 1 and 2 read it together with clxxMM and
							// jzxxMM.
							SharedPreferences.Editor edit = s.edit();
							/**第一次安装并登陆需重新设置密码*/
							if (MyPreference.getInstance(getBaseContext()).getMain_isFirst()==0) {
								edit.putBoolean("needMM", true);
								System.out.println("2======================================"+MyPreference.getInstance(getBaseContext()).getMain_isFirst());
							}else {
								edit.putBoolean("needMM", false);
								System.out.println("1======================================"+MyPreference.getInstance(getBaseContext()).getMain_isFirst());
							}
							edit.commit();


							AQuery aq = new AQuery(getApplication());
							sp = getSharedPreferences("pushinfo", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();

							editor.putString("token_push_bind", json.getJSONArray("data").getJSONObject(0).getString("token_push_bind"));
							editor.commit();

								System.out.println("http://push.service.example/push.php?&token=" + sp.getString("token_push_bind", "") + "&push_user_id=" + sp.getString("userId","") + "&push_channel_id=" + sp.getString("channelId", ""));
								aq.ajax(Constant.PUSH_SERVER + "/push.php?&token=" + sp.getString("token_push_bind", "") + "&push_user_id=" + sp.getString("userId","") + "&push_channel_id=" + sp.getString("channelId", ""),
										JSONObject.class, new AjaxCallback<JSONObject>() {
											@Override
											public void callback(String url,
																 JSONObject json, AjaxStatus status) {
												if (json != null) {
													System.out.println("last===============" + json);
												} else {
													Toast.makeText(
															getBaseContext(),
															"绑定信息失败，请您重新登陆，再次进行绑定",
															Toast.LENGTH_LONG)
															.show();
												}

											}
										});

							/**普通的登陆操作*/
                        if (path==null) {
							// With no path the menu is shown. Otherwise the path from onCreate
							// picks the next screen: wfcx, clxx, jzxx and jfjl start their own
							// screens, and centab2 closes this one. Any other value leaves the
							// screen unchanged.
							setVip_loginedView();
				             }
						/**违法查询的登陆操作*/
                        else if (path.equals("wfcx")) {
                        	Intent intent=new Intent(getBaseContext(),WeiFaInfoList.class);
                        	startActivity(intent);
						}
						/**车辆信息的登陆操作*/
                        else if (path.equals("clxx")) {
                        	Intent	intent=new Intent(getBaseContext(),CarInformation.class);
                        	startActivity(intent);
						}
						/**驾证的登陆操作*/
                        else if (path.equals("jzxx")) {
                        	Intent	intent=new Intent(getBaseContext(),IDcardInformation.class);
                        	startActivity(intent);
						}
						/**缴费记录的登陆操作*/
                        else if (path.equals("jfjl")) {
                        	Intent	intent=new Intent(getBaseContext(),FaDanListActivity.class);
                        	startActivity(intent);
						}
						/**驾驶生活（商城）的登陆操作：回到商城页面*/
                        else if (path.equals("centab2")) {
                        	// Finishing returns to the screen below this one in the back stack.
                        	finish();
						}

						} else {
							Toast.makeText(getApplicationContext(),
									json.getJSONArray("data")
											.toString()
											.substring(2,json.getJSONArray("data").toString().length() - 2),
									Toast.LENGTH_SHORT).show();
							MyPreference.getInstance(getBaseContext()).setRow(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					// A null reply covers both a failed request and a body that could not be
					// parsed as JSON.
					Toast.makeText(getApplicationContext(),
							"登陆失败，请重新尝试", Toast.LENGTH_SHORT).show();
				}
			}
		});


	}

	/**
	 *
	* @Title: setVip_loginedView
	* @Description: 登陆跳转到会员中心页面
	 */
	private void setVip_loginedView() {
		// code 2 tells onRestart to log in again rather than close. The container is cleared first
		// because this runs from onResume, from each login path and from onRestart, and a view
		// that still has a parent cannot be added again.
		code=2;
		if (container.getChildCount() != 0) {
			container.removeAllViews();
		}
		// A fresh adapter is made on each call, and getmyInfo is then called to fill the header
		// fields of loginedview.
		adapter=new MyInfoAdapter(this);
		((ListView)loginedview.findViewById(R.id.message)).setAdapter(adapter);

		container.addView(loginedview);
		getmyInfo(loginedview);

		((ListView)container.findViewById(R.id.message)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// Position 1 applies its checks in order. When getMain_isFirst() is 0 and isSave
				// is false, the user goes to SetPasswordActivity; when isSave, needMM and clxxMM
				// are all set, the user goes to LoginActivity with tab 5. Every other case opens
				// CarInformation.
				switch (position) {
					case 0:
						intent.setClass(getBaseContext(), MyInformation.class);
						startActivity(intent);
						break;
					case 1:
						if (MyPreference.getInstance(getBaseContext()).getMain_isFirst()==0) {
							if (getSharedPreferences(MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID(),Activity.MODE_PRIVATE).getBoolean("isSave", false)) {
								if (getSharedPreferences(MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID(),Activity.MODE_PRIVATE).getBoolean("needMM", false) && getSharedPreferences(MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID(),Activity.MODE_PRIVATE).getBoolean("clxxMM", false)) {
									intent.setClass(getBaseContext(), LoginActivity.class);
									intent.putExtra("tab", "5");
									startActivity(intent);
								}else {
									intent.setClass(getBaseContext(), CarInformation.class);
									startActivity(intent);
								}
							}else {
								intent.setClass(getBaseContext(), SetPasswordActivity.class);
								startActivity(intent);
							}
						}
						else {
							intent.setClass(getBaseContext(), CarInformation.class);
							startActivity(intent);
						}

						break;
					// Applies the same checks as position 1, but without the getMain_isFirst test,
					// reading jzxxMM instead of clxxMM and passing tab 6.
					case 2:
						if (getSharedPreferences(MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID(),Activity.MODE_PRIVATE).getBoolean("isSave", false)) {
							if (getSharedPreferences(MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID(),Activity.MODE_PRIVATE).getBoolean("needMM", false) && getSharedPreferences(MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID(),Activity.MODE_PRIVATE).getBoolean("jzxxMM", false)) {
								intent.setClass(getBaseContext(), LoginActivity.class);
								intent.putExtra("tab", "6");
								startActivity(intent);
							}else {
								intent.setClass(getBaseContext(), IDcardInformation.class);
								startActivity(intent);
							}
						}else {
							intent.setClass(getBaseContext(), SetPasswordActivity.class);
							startActivity(intent);
						}
						break;
					case 3:
						intent.setClass(getBaseContext(), SafetySettingActivity.class);
						startActivity(intent);
						break;
					case 4:
						// userid is null here if neither getmyInfo nor the silent login has stored
						// a value yet.
						intent.setClass(getBaseContext(),PopularizeAppActivity.class);
						intent.putExtra("url", userid);
						Log.i("", "------userid--->" + userid);
						startActivity(intent);
						break;
					case 5:
						intent.setClass(getBaseContext(), FeedbackActivity.class);
						startActivity(intent);
						break;
					case 6:
						intent.setClass(getBaseContext(), AboutUs.class);
						startActivity(intent);
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Returns the last profile object getmyInfo stored. Being static, it is null until the first
	 * successful profile reply and stays set after this activity ends.
	 */
	public static JSONObject getJson() {
		return js;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and on every return to the screen, so the shown view always follows
		// the stored row: 2 shows the menu, while 0, 1 or any other value shows the form.
		if (MyPreference.getInstance(getBaseContext()).getRow()!=2) {
			setVip_loginView();
		}else{
			setVip_loginedView();
		}
	}


	/**
	 * Requests the fields listed in c with the stored session as its Cookie header. When s is 1,
	 * it fills the ID, nickname and avatar from data[0] and keeps that object in js. When the
	 * reply text contains not anywhere, it calls reLogin, which calls back into this method once a
	 * new session is stored.
	 */
	private void getmyInfo(final View loginedview) {

		aq.ajax(Constant.SERVER + "/v2/mobi/user_info.php?c=A1,A2,B1,B2,B6,B7,B8", JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json,
								 AjaxStatus status) {
				if (json!=null) {
					System.out.println(json);
					try {
						if (json.getString("s").equals("1")) {
							JSONObject object = (JSONObject)json.getJSONArray("data").get(0);
							js=object;

							((TextView)loginedview.findViewById(R.id.my_jxtid)).setText(object.getString("userId"));
							userid = object.getString("userId");
							((TextView)loginedview.findViewById(R.id.my_nickname)).setText(object.getString("nickname"));
							ImageView imageView = (ImageView) loginedview.findViewById(R.id.my_tx);
							// An avatarId of 0 means there is no custom avatar. Otherwise the
							// image is loaded with memory and file caching on, and its name is
							// saved with setTx so that setVip_loginView can show it from the
							// cache.
							if (Integer.parseInt(object.getString("avatarId")) != 0) {// 存在用户自定义头像
								aq.id(imageView).image(Constant.SERVER + "/v2/file/image/upload/avatar/"+object.getString("avatar"),true,true);
								MyPreference.getInstance(getBaseContext()).setTx(object.getString("avatar"));

							}else{
								aq.id(imageView).image(Constant.SERVER + "/v2/file/image/static/avatar/noavatar_TM1.png");

							}
						}
						else if (json.toString().contains("not")) {

							reLogin(loginedview);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));


	}



	/** 通过静默登陆，获得会员中心的详细信息 */
	private void reLogin(final View loginedview) {
		// Row 1 marks the session as being renewed; if this login fails the row stays at 1, so
		// onResume shows the form. Only the session cookie and push token are refreshed here, not
		// the stored password or ID.
		MyPreference.getInstance(getBaseContext()).setRow(1);
		String urlLogin = Constant.SERVER + "/v2/mobi/user_login.php?login_id="
				+ MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID() + "&cookie=1";
		Map<String, String> param = new HashMap<String, String>();
		param.put("pass", MyPreference.getInstance(getBaseContext()).getPassword());
		aq.ajax(urlLogin, param, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					if (object != null && object.getString("s").equals("1")) {
						MyPreference.getInstance(getBaseContext()).SetPhpSession(status.getHeader("Set-Cookie"));
						MyPreference.getInstance(getBaseContext()).setRow(2);
						sp = getSharedPreferences("pushinfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();

						editor.putString("token_push_bind",object.getJSONArray("data").getJSONObject(0).getString("token_push_bind"));
						editor.commit();

						AQuery aq = new AQuery(getApplication());
						System.out.println("http://push.service.example/push.php?&token=" +sp.getString("token_push_bind", "") + "&push_user_id=" +sp.getString("userId", "") + "&push_channel_id=" +sp.getString("channelId", ""));
						Log.i("", "------s---->http://push.service.example/push.php?&token=" +sp.getString("token_push_bind", "") + "&push_user_id=" +sp.getString("userId", "") + "&push_channel_id=" +sp.getString("channelId", ""));
						aq.ajax(Constant.PUSH_SERVER + "/push.php?&token=" +sp.getString("token_push_bind", "") + "&push_user_id=" +sp.getString("userId", "") + "&push_channel_id=" +sp.getString("channelId", ""),
								JSONObject.class, new AjaxCallback<JSONObject>() {
									@Override
									public void callback(String url,
														 JSONObject json, AjaxStatus status) {
										if (json != null) {
											System.out.println("推送绑定："+json);
										} else {
											Toast.makeText(
													getBaseContext(),
													"绑定信息失败，请您重新登陆，再次进行绑定",
													Toast.LENGTH_LONG)
													.show();
										}

									}
								});
						// Asks for the profile again, now with the new cookie.
						getmyInfo(loginedview);
					} else {
						Toast.makeText(getBaseContext(), "登陆超时请重新登陆",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}




	private void setVip_loginView() {
		// code 1 tells onRestart to close the screen. The password field is always cleared, and
		// the name comes back from setUser_Id.
		code=1;
		System.out.println("member_fragement_________setVip_loginView");
		if (container.getChildCount() != 0) {
			container.removeAllViews();
		}
		container.addView(loginview);
		AQuery aq_loginview=new AQuery(loginview);
		/*密码初始化为空，用户名初始化为登陆过得用户*/
		aq_loginview.id(R.id.land_editText2).text("");
		aq_loginview.id(R.id.land_editText1).text(MyPreference.getInstance(getBaseContext()).getUser_Id());
		//如果缓存中包含这张图片，优先从缓存中的提取图片  防止出现跳闪的现象
		if (aq_loginview.getCachedImage(Constant.SERVER + "/v2/file/image/upload/avatar/"+ MyPreference.getInstance(getBaseContext()).getTx())!=null) {
			((CircularImage)loginview.findViewById(R.id.face_icon)).setImageBitmap(aq_loginview.getCachedImage(Constant.SERVER + "/v2/file/image/upload/avatar/"+MyPreference.getInstance(getBaseContext()).getTx()));
		}
		aq_loginview.id(R.id.land_button).clicked(this,"login");
		// Register closes this screen after starting registration, while find-password leaves this
		// screen on the back stack.
		aq_loginview.id(R.id.regeister_button).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MemberFragmentActivity.this, RegresiterActivity.class);
				startActivity(intent);
				finish();
			}
		});
		aq_loginview.id(R.id.findpassword).clickable(true).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MemberFragmentActivity.this,
						FindPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs only when the activity comes back from being stopped. With the form showing (code
		// 1) the screen closes. With the menu showing (code 2) it repeats the full login using
		// stored credentials to get a fresh session, then redraws the menu. A code of 0, its value
		// before any view has been shown in this process, does nothing.
		switch (code) {
			case 1:
				finish();
				break;
			case 2:
				String urlLogin1 = Constant.SERVER + "/v2/mobi/user_login.php?login_id="
						+ MyPreference.getInstance(getBaseContext())
						.getUser_Jxt_ID() + "&cookie=1";
				Map<String, String> param = new HashMap<String, String>();
				param.put("pass", MyPreference.getInstance(getBaseContext()).getPassword());
				AQuery aq2=new AQuery(getApplicationContext());
				aq2.ajax(urlLogin1, param, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
										 AjaxStatus status) {
						if (json!=null) {
							System.out.println(json.optString("s"));

							try {
								if (json.getString("s").equals("1")) {
									MyPreference.getInstance(getBaseContext()).SetEncode(json.getJSONArray("data").getJSONObject(0).getString("encodePass"));
									MyPreference.getInstance(getBaseContext()).SetPassword(json.getJSONArray("data").getJSONObject(0).getString("md5Pass"));
									/**保存缓存的userId*/
									MyPreference.getInstance(getBaseContext()).setUser_Jxt_Id(json.getJSONArray("data").getJSONObject(0).getString("userId"));
				/*保存缓存的tel*/
									MyPreference.getInstance(getBaseContext()).SetTel(json.getJSONArray("data").getJSONObject(0).getString("tel"));
									/**保存缓存的PHPSESSIONID*/
									MyPreference.getInstance(getBaseContext()).SetPhpSession(status.getHeader("Set-Cookie"));
									MyPreference.getInstance(getBaseContext()).setRow(2);
									/**保存个人中心的相关信息*/
									SharedPreferences s=getSharedPreferences(MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID(), Activity.MODE_PRIVATE);
									SharedPreferences.Editor edit = s.edit();

									/**第一次安装并登陆需重新设置密码*/
									if (MyPreference.getInstance(getBaseContext()).getMain_isFirst()==0) {
										edit.putBoolean("needMM", true);
										System.out.println("2======================================"+MyPreference.getInstance(getBaseContext()).getMain_isFirst());
									}else {
										edit.putBoolean("needMM", false);
										System.out.println("1======================================"+MyPreference.getInstance(getBaseContext()).getMain_isFirst());
									}

									edit.commit();


									AQuery aq = new AQuery(getApplication());
									sp = getSharedPreferences("pushinfo", MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();

									editor.putString("token_push_bind", json.getJSONArray("data").getJSONObject(0).getString("token_push_bind"));
									editor.commit();

									System.out.println("http://push.service.example/push.php?&token=" + sp.getString("token_push_bind", "") + "&push_user_id=" + sp.getString("userId","") + "&push_channel_id=" + sp.getString("channelId", ""));
									aq.ajax(Constant.PUSH_SERVER + "/push.php?&token=" + sp.getString("token_push_bind", "") + "&push_user_id=" + sp.getString("userId","") + "&push_channel_id=" + sp.getString("channelId", ""),
											JSONObject.class, new AjaxCallback<JSONObject>() {
												@Override
												public void callback(String url,
																	 JSONObject json, AjaxStatus status) {
													if (json != null) {
														System.out.println(json);
													} else {
														Toast.makeText(
																getBaseContext(),
																"绑定信息失败，请您重新登陆，再次进行绑定",
																Toast.LENGTH_LONG)
																.show();
													}

												}
											});


									// onResume may already have shown the menu before this reply
									// arrives; clearing the container inside setVip_loginedView
									// keeps the second call from adding loginedview twice.
									setVip_loginedView();
								} else {
									Toast.makeText(getApplicationContext(),
											json.getJSONArray("data")
													.toString()
													.substring(2,json.getJSONArray("data").toString().length() - 2),
											Toast.LENGTH_SHORT).show();
									MyPreference.getInstance(getBaseContext()).setRow(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						else{
							Toast.makeText(getApplicationContext(),
									"暂无网络", Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
			default:
				break;
		}



		System.out.println("rstart");
	}
}
