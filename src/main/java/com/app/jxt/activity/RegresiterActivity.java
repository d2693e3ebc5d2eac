/*
 * Registers a new account by phone number and password. The SMS button starts a once-per-second
 * countdown thread that posts label updates to the UI thread, and it asks the SMS endpoint to send
 * a freshly generated code, which is kept in suijishu. The register button runs regresiter, which
 * reads the form with getContent, validates it with checkInputContent against that stored code,
 * and posts the data. On success, saveAccount stores the returned credentials and session cookie
 * before MemberFragmentActivity opens. initTitle must run before initView because it sets the
 * content view and binds edit_yan.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.bean.User;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.wo.MemberFragmentActivity;
import com.app.jxt.util.MyPreference;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegresiterActivity extends Activity {  
	
	private Button button;
	private EditText edit_yan;
	private RequestQueue mQueue;
	
	
	private String phone;
	private String password;
	private String secondpassword;
	private String recomPhone;//推荐人
	/**
	 * Mirrors the agreement checkbox and is read by checkInputContent. It starts false, so
	 * registration fails until the box is ticked.
	 */
	private boolean isAgree;
	private AQuery aqx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PushApplication.addActivity(this);
		// Must exist before initView, because the countdown and the SMS request both use aqx.
		aqx = new AQuery(this);
		mQueue = Volley.newRequestQueue(getBaseContext());
		user = new User();
		// Must stay first: initTitle calls setContentView, and every findViewById in initView
		// depends on that layout.
		initTitle();	
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 获取注册信息
	 */
	private void getContent() {
		// Every field is read as a non-null string, so the later equals checks cannot hit null.
		phone = ((EditText)findViewById(R.id.regesiter_editText1)).getText().toString();
		password = ((EditText)findViewById(R.id.regesiter_editText2)).getText().toString();
		secondpassword = ((EditText)findViewById(R.id.regesiter_editText3)).getText().toString();
		recomPhone = ((EditText)findViewById(R.id.regesiter_editText4)).getText().toString();
	}
	
	private User user;
	
	@SuppressLint("NewApi") 
	private void initView() {
		
		((CheckBox)findViewById(R.id.regesiter_checkBox1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isAgree = true;
				}else {
					isAgree = false;
				}
			}
		});
		
		((TextView)findViewById(R.id.regesiter_textView1)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegresiterActivity.this, WebViewActivity.class);
				intent.putExtra("path", "agreement");
				intent.putExtra("title", "注册");
				startActivity(intent);
			}
		});
		
		
		((Button)findViewById(R.id.regesiter_button1)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				regresiter();
			}
		});
		
		//验证码
		button = (Button) findViewById(R.id.btn_yzm);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button stops a second thread and a second code from starting while
				// a countdown is running.
				button.setClickable(false);
				isTrue = true;
				new Thread() {
					public void run() {
						// The loop ends only when a UI-thread tick sets isTrue to false, which
						// happens when countdown reaches 0.
						while (isTrue) {
							try {
								Thread.sleep(1000L);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// With countdown starting at 60, the label shows 60 down
										// to 1 over sixty ticks. The next tick finds 0, re-enables
										// the button, and resets countdown to 60 for the next
										// request.
										if (countdown == 0) {
											button.setClickable(true);
											aqx.id(R.id.btn_yzm).backgroundColor(getResources().getColor(R.color.light));
											isTrue = false;
											countdown = 60;
											aqx.id(R.id.btn_yzm).text("发送验证码");
											Log.i("info", "i==0" + countdown);
										} else {
											button.setClickable(false);
											aqx.id(R.id.btn_yzm).backgroundColor(
													Color.GRAY);
											if (isTrue) {
												if (countdown < 10) {
													aqx.id(R.id.btn_yzm).text(
															"　　" + countdown--
																	+ "　　  ");
												} else {
													aqx.id(R.id.btn_yzm).text(
															"　　" + countdown--
																	+ "　　");
												}
												isTrue = true;
												Log.i("info", "i==-1" + countdown);
											} else {
												button.setClickable(true);
												aqx.id(R.id.btn_yzm)
														.backgroundColor(
																getResources().getColor(R.color.light));
												isTrue = false;
											}
										}
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
				}.start();
			
				// getrom runs while this URL is built, so the code sent by SMS is the same value
				// that checkInputContent later compares against.
				aqx.ajax(
						Constant.PUSH_SERVER + "/sms/yun.php?mobile="
								+ ((EditText) findViewById(R.id.regesiter_editText1))
										.getText().toString().trim()
								+ "&verifycode=" + getrom() + "&tempid=43871",
						JSONObject.class, new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url,
									JSONObject object, AjaxStatus status) {
								if (object != null) {
									System.out.println(object);
									try {
									if(!object.getString("status").equals("success")){
										Toast.makeText(RegresiterActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});

			}
		});

	}
	/**
	 * Shared between the click handler and the UI-thread runnable. It is only read and changed
	 * inside runOnUiThread.
	 */
	int countdown = 60;
	/**
	 * Loop flag for the countdown thread. It is set true on each click and false when the
	 * countdown finishes.
	 */
	private boolean isTrue = true;//计时
	/**
	 * The most recently generated verification code. It stays 0 until the first request, which
	 * checkInputContent treats as "no code sent".
	 */
	private int suijishu;
	
	 public int getrom() {
	 random =new SecureRandom();
	 // nextInt(1000000) returns 0 to 999999, so the result falls between 100000 and 1099999. It is
	 // never 0, which keeps the 0 check in checkInputContent reliable.
	 suijishu =random.nextInt(1000000)+100000;
	 return suijishu;
	 }
	
	private Random random;
	//注册
	private void regresiter(){
		// The form must be read again on every attempt, because checkInputContent validates the
		// phone and password fields that this call fills.
		getContent();
		if(checkInputContent()){
		AQuery aq = new AQuery(getApplicationContext());
		// The phone and optional referrer travel in the query string, while the password goes in
		// the POST parameters map.
		String url = Constant.SERVER + "/v2/mobi/user_reg.php?tel=" + phone;
		if (!TextUtils.isEmpty(recomPhone)) {
			url += "&recomTel=" + recomPhone;
		}
		url += "&source=1";		
		Map<String, String> param = new HashMap<String, String>();
		param.put("pass", password);
		aq.ajax(url, param, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
				
					System.out.println("json===================================================================" + json.optString("s"));
					try {
						if (json.getString("s").equals("1")) {
							saveAccount(json, status);
							Intent intent = new Intent();
							intent.setClass(getBaseContext(),MemberFragmentActivity.class);
							// The "type" of the first data entry is parsed as an Integer and
							// passed as "login". A non-numeric value throws NumberFormatException,
							// which the JSONException catch does not handle.
							intent.putExtra("login", Integer.valueOf(json.getJSONArray("data").getJSONObject(0).getString("type")));
							startActivity(intent);
							finish();
							
						} else {
							// Strips the first two and last two characters of the array's JSON
							// text. For example, ["phone exists"] becomes phone exists.
							Toast.makeText(getApplicationContext(), json.getJSONArray("data").toString().substring(2, json.getJSONArray("data").toString().length() - 2), Toast.LENGTH_SHORT).show();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getApplicationContext(), "注册失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public AjaxCallback<JSONObject> header(String name, String value) {
				return super.header(name, value);
			}
		});
		}
	}

/**
 * Reads everything from data[0]. If a key is missing, it throws after the toast has already shown,
 * and regresiter then skips navigation. The Set-Cookie header from the same response is stored as
 * the session.
 */
private void saveAccount(JSONObject json,AjaxStatus status) throws JSONException{  
	Toast.makeText(getBaseContext(), "恭喜注册成功，亲可以继续完善一下个人信息。", Toast.LENGTH_SHORT).show();
	MyPreference.getInstance(getApplicationContext()).SetPassword(json.getJSONArray("data").getJSONObject(0).getString("md5pass"));
	MyPreference.getInstance(getApplicationContext()).setUser_Jxt_Id(json.getJSONArray("data").getJSONObject(0).getString("userId"));
	System.out.println("set==========================" + json.getJSONArray("data").getJSONObject(0).getString("userId"));
	System.out.println("get==========================" + MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID());
	
	MyPreference.getInstance(getBaseContext()).SetPhpSession(status.getHeader("Set-Cookie"));
	MyPreference.getInstance(getBaseContext()).setRow(1);
}

protected boolean checkInputContent(){
	// Runs first, so a wrong or missing code is reported before any other field problem.
	if(suijishu == 0 || !edit_yan.getText().toString().trim().equals(String.valueOf(suijishu))){
		Toast.makeText(getBaseContext(), "亲，验证码输入错误，请重新输入一下", Toast.LENGTH_SHORT).show();
		return false;
	}
	// Also rejects an empty phone, so the empty check below only ever matters for the two password
	// fields.
	if(phone.length() != 11){
		Toast.makeText(getBaseContext(), "亲，你特么手机号位数不对，请重新检查一下", Toast.LENGTH_SHORT).show();
		return false;
	}
	// The non-short-circuit | evaluates all three comparisons. This is harmless because getContent
	// never leaves these fields null.
	if(phone.equals("")|password.equals("")|secondpassword.equals("")){
		Toast.makeText(getBaseContext(), "亲，有一项信息不完整哦，仔细检查一下吧。", Toast.LENGTH_SHORT).show();
		return false;
	}
	if(!isAgree){
		Toast.makeText(getBaseContext(), "必须要同意交管服务协议才可以哦。", Toast.LENGTH_SHORT).show();
		return false;
	}
	if(!password.equals(secondpassword)){
		Toast.makeText(getBaseContext(), "两次输入的密码不一样哦，再输入一下。", Toast.LENGTH_SHORT).show();
		return false;
	}
	return true;
}

private void initTitle() {
	// requestWindowFeature has to come before setContentView. The custom title layout can only be
	// set after it.
	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	setContentView(R.layout.activity_regresiter);
	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
	((TextView) findViewById(R.id.title)).setText("新用户注册");
	// edit_yan is bound here, not in initView, and checkInputContent dereferences it.
	edit_yan = (EditText) findViewById(R.id.etYZM);
	findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			boolean isOpen=imm.isActive();   
			if(isOpen)
			{
				    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
				    }
			// Closes the screen whether or not the keyboard was open.
			finish();
		}
	});
}
}
