/*
 * Shows a security settings screen with five toggles. Four of them are stored as booleans in a
 * per-user SharedPreferences file, and the fifth mirrors a push setting kept on a server. onCreate
 * builds the custom title bar and routes every switch to this activity's onCheckedChanged.
 * onResume restores the four local toggles and then runs two chained requests: the first fetches a
 * query token with the session cookie, and the second uses that token to read the push state and a
 * change token. The field done is 1 only while a push reply is in hand, so the push toggle sends a
 * change only when no request is pending.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.SetPasswordActivity;
import com.app.jxt.ui.SwitchButtonView;
import com.app.jxt.ui.wo.MemberFragmentActivity;
import com.app.jxt.util.MyPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetySettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener{

	/** 定义Switch还原按钮 **/
	private SwitchButtonView switch_main_3; // 车辆信息
	private SwitchButtonView switch_main_4; // 驾照信息
	private SwitchButtonView switch_main_5; // 违法查询
	private SwitchButtonView switch_main_6; // 积分记录
	private SwitchButtonView switch_main_7; // 推送信息
	/**
	 * Opened in onCreate and read in onResume; the file name is the stored user id, so keys such
	 * as clxxMM are kept separately for each account.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * token_get comes from the user-info reply and is used only to query the push state; token_set
	 * comes from the push reply and is replaced after every successful change request.
	 */
	String token_set, token_get;
	String flag;
	/**
	 * Starts at 0, so the push toggle sends nothing until the first push query succeeds; it is
	 * cleared while a change request is in flight and set back to 1 when a reply arrives.
	 */
	int done = 0;
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		// 初始化标题栏
		initTitle();

		// The user id returned here names the preferences file, so switching accounts switches the
		// set of stored toggles.
		sp = this.getSharedPreferences(MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID(), Activity.MODE_PRIVATE);
		editor = sp.edit();
		// AQuery finds cbLocusPW by name through reflection, so that method must stay public, keep
		// this exact name and take a single View.
		new AQuery(this).id(R.id.SetPassword).clicked(this, "cbLocusPW");

		switch_main_3 = (SwitchButtonView) findViewById(R.id.switch_main_3);
		switch_main_4 = (SwitchButtonView) findViewById(R.id.switch_main_4);
		switch_main_5 = (SwitchButtonView) findViewById(R.id.switch_main_5);
		switch_main_6 = (SwitchButtonView) findViewById(R.id.switch_main_6);
		switch_main_7 = (SwitchButtonView) findViewById(R.id.switch_main_7);

		// All five switches share one listener, and onCheckedChanged tells them apart by view id.
		switch_main_3.setOnCheckedChangeListener(this);
		switch_main_4.setOnCheckedChangeListener(this);
		switch_main_5.setOnCheckedChangeListener(this);
		switch_main_6.setOnCheckedChangeListener(this);
		switch_main_7.setOnCheckedChangeListener(this);

	}

	/** 安全密码设置 */
	public void cbLocusPW(View v) {
		Intent intent = new Intent(this, SetPasswordActivity.class);
		intent.putExtra("path", "safe");
		startActivity(intent);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		// requestWindowFeature must run before setContentView or Android throws, and setFeatureInt
		// must run after it to install the custom title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_safety_setting);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("安全设置");
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_exit= (TextView)findViewById(R.id.tv_exit);
		/** 注销账号 */
		tv_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SafetySettingActivity.this);
				AlertDialog dialog;
				builder.setTitle("确认退出").setMessage("确认退出当前账号！").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Logout sets the row value to 1 and clears the stored id, password and
						// session. It then sets the static MemberFragmentActivity.code to 1 before
						// closing, so that class sees the change after this screen finishes.
						MyPreference.getInstance(getBaseContext()).setRow(1);
						MyPreference.getInstance(getBaseContext()).setUser_Jxt_Id("");
						MyPreference.getInstance(getBaseContext()).SetPassword("");
						MyPreference.getInstance(getBaseContext()).SetPhpSession("");
						MemberFragmentActivity.code = 1;
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				}).create();

				dialog = builder.create();
				dialog.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each getBoolean defaults to true, so a key that was never written shows its switch as
		// checked.
		switch_main_3.setChecked(sp.getBoolean("clxxMM", true));
		switch_main_4.setChecked(sp.getBoolean("jzxxMM", true));
		switch_main_5.setChecked(sp.getBoolean("wfcxMM", true));
		switch_main_6.setChecked(sp.getBoolean("jfjlMM", true));
		
		System.out.println("http://push.service.example/push.php?token="+getSharedPreferences("pushinfo", MODE_PRIVATE).getString("token_push_bind", ""));

		// 查询推送信息
		new AQuery(this).ajax(Constant.SERVER + "/v2/mobi/user_info.php?c=D1", JSONObject.class,
				new AjaxCallback<JSONObject>() {

			// On a null reply, which is how AQuery reports a network error, a toast is shown. If
			// "s" is "1", the token_push_get of the first data element starts the second request.
			// Any other "s" does nothing, and done stays 0. The cookie header added at the end of
			// this chain carries the PHP session.
			@SuppressWarnings("static-access")
			public void callback(String url, JSONObject json, AjaxStatus status) {

				if (json != null) {
					try {
						if (json.getString("s").equals("1")) {
							token_get = json.getJSONArray("data").getJSONObject(0).getString("token_push_get");


							// This request uses the application context and sends no cookie; the
							// token in the query string is what identifies the user.
							new AQuery(getApplicationContext()).ajax(Constant.PUSH_SERVER + "/push.php?token=" + token_get,
									JSONObject.class, new AjaxCallback<JSONObject>() {

								@Override
								public void callback(String url,
										JSONObject json, AjaxStatus status) {

									if (json != null) {

										System.out.println("推送信息查询：" + json);
										try {
											if (json.getString("s").equals("1")) {
												// Kept for the change requests in onCheckedChanged,
												// which put it in their URL.
												token_set = json.getJSONArray("data")
														.getJSONObject(0)
														.getString("token_push_set");
												// 还原选中状态
												switch (json.getJSONArray("data")
														.getJSONObject(0).getString("s1")) {
												// Only "0" and "1" change the push switch; any other
												// s1 value leaves it as it was.
												case "0":
													
													switch_main_7.setChecked(false);
													break;
												case "1":
													
													switch_main_7.setChecked(true);
													break;

												default:
													break;
												}

												// Set whenever "s" is "1", even if s1 matched
												// neither case; this is what first enables the push
												// toggle.
												done = 1;
											}

										} catch (JSONException e) {
											// A missing key lands here and leaves done unchanged,
											// so the push toggle stays inert.
											e.printStackTrace();
										}

									} else {
										// ajax error, show error code
										Toast.makeText(getBaseContext(),
												"网络连接错误，请稍后重试", Toast.LENGTH_LONG).show();
									}
								}
							});

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// ajax error, show error code
					Toast.makeText(getBaseContext(), "网络连接错误，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
		}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.switch_main_3:
			// Each case reapplies the switch's current state and stages the matching key in the
			// editor; nothing is written until the commit at the end.
			if (!switch_main_3.isChecked()) {
				switch_main_3.setChecked(false);
				editor.putBoolean("clxxMM", false);
			} else {
				switch_main_3.setChecked(true);
				editor.putBoolean("clxxMM", true);
			}
			break;

		case R.id.switch_main_4:
			if (!switch_main_4.isChecked()) {
				switch_main_4.setChecked(false);
				editor.putBoolean("jzxxMM", false);
			} else {
				switch_main_4.setChecked(true);
				editor.putBoolean("jzxxMM", true);
			}
			break;
		case R.id.switch_main_5:
			if (!switch_main_5.isChecked()) {
				switch_main_5.setChecked(false);
				editor.putBoolean("wfcxMM", false);
			} else {
				switch_main_5.setChecked(true);
				editor.putBoolean("wfcxMM", true);
			}
			break;
		case R.id.switch_main_6:
			if (!switch_main_6.isChecked()) {
				switch_main_6.setChecked(false);
				editor.putBoolean("jfjlMM", false);
			} else {
				switch_main_6.setChecked(true);
				editor.putBoolean("jfjlMM", true);
			}
			break;
		// 推送信息开关
		case R.id.switch_main_7:
			if (!switch_main_7.isChecked()) {

				// With done at 1, switching off clears done, sends set_value=0 with token_set, and
				// restores done on the reply. While done is 0, because the query has not finished
				// or a change is pending, the method returns with no request.
				if (done == 1) {
					done = 0;
					switch_main_7.setChecked(false);
					// 更改推送信息
					new AQuery(this).ajax(Constant.PUSH_SERVER + "/push.php?token=" + token_set
							+ "&set_key=s1&set_value=0", JSONObject.class, new AjaxCallback<JSONObject>() {

						public void callback(String url, JSONObject json, AjaxStatus status) {

							if (json != null) {
								System.out.println(json);
								try {
									if (json.getString("s").equals("1")) {
										token_set = json.getJSONArray("data")
												.getJSONObject(0).getString("token_push_set");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

								// Restored for any non-null reply, even if "s" is not "1" or
								// parsing failed. A null reply leaves done at 0 until onResume
								// queries again.
								done = 1;
							}

						}
					}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));

				} else {
					// This return also skips the commit below; the push state is never stored in
					// preferences anyway.
					return;
				}
			} else {
				// Same as the off branch, but sends set_value=1.
				if (done == 1) {
					done = 0;
					switch_main_7.setChecked(true);
					// 更改推送信息
					new AQuery(this).ajax(Constant.PUSH_SERVER + "/push.php?token=" + token_set
							+ "&set_key=s1&set_value=1", JSONObject.class, new AjaxCallback<JSONObject>() {

						public void callback(String url, JSONObject json, AjaxStatus status) {

							if (json != null) {
								System.out.println(json);
								try {
									if (json.getString("s").equals("1")) {
										token_set = json.getJSONArray("data")
												.getJSONObject(0).getString("token_push_set");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

								done = 1;
							}

						}
					}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
				} else {
					return;
				}
			}
			break;
		default:
			break;
		}
		// commit writes synchronously and runs for every case that reaches here, including push
		// changes where nothing was staged.
		editor.commit();
	}
	
}
