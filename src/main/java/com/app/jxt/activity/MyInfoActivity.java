/*
 * Lets the user edit one account setting chosen by the "number" extra: nickname, login password,
 * security question or answer, or send feedback. onCreate shows the fields for that kind and
 * starts building the request URL. The submit button then reads the inputs and sends an AQuery
 * request with the stored PHP session as cookie, and each callback toasts the server's reply. The
 * kind and the current value live in public static fields, and the value changes only after a
 * successful nickname, question or answer edit. A successful password change clears the stored
 * session and credentials and returns to MainActivity.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.util.MyPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 修改昵称和修改密码
 */
public class MyInfoActivity extends Activity {
	private TextView title;
	private EditText et_info;
	TextView tv1;
	private TextView tv2;
	private EditText info2;
	private EditText info3;
	private AQuery aq;
	private Button click_btn;
	/**
	 * Read by the switch and by both listeners. The extra must be present, because a switch on a
	 * null String throws, and it must be numeric, because the back icon parses it as the result
	 * code.
	 */
	public static String flag; // 修改类型
	private String saveInfo;// 要保存的信息
	public static String name;
	public static String quesion;
	private int cas ;

	/**
	 * Base of the edit request. onCreate appends the command and parameter name for the chosen
	 * kind, and the nickname, question and answer path appends the typed text on submit.
	 */
	private String url = Constant.SERVER + "/v2/mobi/user_edit.php?c=";// 用户信息修改接口
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 自定义标题栏
		setContentView(R.layout.activity_infos);

		// 将自定义的titlebar和当前window绑定
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
		
		title = (TextView) findViewById(R.id.title);// 标题
		et_info = (EditText) findViewById(R.id.info); // 输入框
		tv1 = (TextView) findViewById(R.id.info_tishi2);// 提示1
		tv2 = (TextView) findViewById(R.id.tishi4);// 提示2
		info2 = (EditText) findViewById(R.id.info2);
		info3 = (EditText) findViewById(R.id.info3);
		flag = getIntent().getStringExtra("number");// 从上个页面传过来的修改类型
		name = getIntent().getStringExtra("4".equals(flag) ? "question" : "name");// 未修改就返回时，上个页面仍显示原来的值
		// 判断修改类型
		switch (flag) {
		case "1": // 昵称
			title.setText("修改昵称");
			tv1.setVisibility(View.VISIBLE);
			tv1.setText("请输入新昵称");
			((EditText) findViewById(R.id.etname)).setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.etname)).setHint(getIntent().getStringExtra("name"));
			// For example, with input Tom the submit step turns this into
			// .../user_edit.php?c=2&nickname=Tom.
			url += "2&nickname=";
			break;
		case "2": // 密码
			title.setText("修改登录密码");
			tv1.setVisibility(View.VISIBLE);
			tv1.setText("请输入原密码");
			findViewById(R.id.info_tishi2).setVisibility(View.VISIBLE);
			findViewById(R.id.ll).setVisibility(View.VISIBLE);
			tv2 = (TextView) findViewById(R.id.tishi4);
			tv2.setText("请输入新密码");
			info2.setVisibility(View.VISIBLE);
			info3.setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.info)).setVisibility(View.VISIBLE);
			// This is read when the screen is created, so it only fixes the command part. The
			// password path later replaces the whole URL and sends the old password in the POST
			// map instead.
			url += "1&oldPass="+((EditText) findViewById(R.id.info)).getText().toString();
			break;
		case "3": // 查询密码
			title.setText("修改查询密码");
			saveInfo = "querypassword";
			break;
		case "4": // 修改提示问题
			title.setText("修改提示问题");
			tv1.setText("请输入提示问题");
			tv1.setVisibility(View.VISIBLE);
			cas = 3;
			((EditText) findViewById(R.id.etname)).setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.etname)).setHint(getIntent().getStringExtra("question"));
			url += "2&safeQuestion="+((EditText) findViewById(R.id.etname)).getText().toString();
			break;
		case "5": // 修改问题答案
			title.setText("修改问题答案");
			tv1.setText("请输入问题答案");
			cas = 3;
			tv1.setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.etname)).setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.etname)).setHint(getIntent().getStringExtra("answer"));
			url += "2&safeAnswer="+((EditText) findViewById(R.id.etname)).getText().toString();
			break;
		case "6": // 反馈信息
			title.setText("反馈信息");
			tv1.setText("请输入反馈内容");
			tv1.setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.etname)).setVisibility(View.VISIBLE);
			url += "2&safeAnswer=";
			break;
		default:
			break;
		}
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				setResult(Integer.parseInt(flag), getIntent());
			}
		});
		
		click_btn = (Button) findViewById(R.id.click_btn);
		click_btn.setVisibility(View.VISIBLE);
		click_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Built on the application context, so the callbacks' toasts through
				// aq.getContext() do not depend on this activity still being open.
				aq = new AQuery(getApplicationContext());

				// The same field holds the nickname, question, answer or feedback text, depending
				// on the kind.
				final String info = ((EditText) findViewById(R.id.etname)).getText().toString();
				if(flag.equals("6")){
					Map<String, String> params = new HashMap<>();
					params.put("content", info);
					// This local url shadows the field, so sending feedback never changes the edit
					// URL.
					String url = Constant.SERVER + "/v2/mobi/gbook_feedback.php?";
					aq.ajax(url,params, JSONObject.class, new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
							if (json != null) {
								System.out.println(json);
								try {
									if (json.getString("s").equals("1")) {
										Toast.makeText(aq.getContext(), "反馈成功", Toast.LENGTH_LONG).show();
									} else {
										// Strips the brackets and quotes from the one-item array,
										// so ["error:content null"] becomes error:content null,
										// the reply for empty feedback. Any other failure shows
										// nothing.
										if(json.getJSONArray("data").toString().substring(2, json.getJSONArray("data").toString().length() - 2).equals("error:content null")){
											Toast.makeText(getBaseContext(), "请输入反馈意见", Toast.LENGTH_LONG).show();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {// 如果json为空
							Toast.makeText(getBaseContext(), "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
							}
						}
					}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
					// The activity closes right after sending, and the callback still shows its
					// toast later.
					finish();
				}else{
				String pswd = ((EditText) findViewById(R.id.info)).getText().toString(); 
				// Rejects only when both the old-password field and the text field are empty. Each
				// kind checks its own fields further on.
				if (TextUtils.isEmpty(pswd) && TextUtils.isEmpty(info)) {
					Toast.makeText(getApplicationContext(), "信息不能为空2", Toast.LENGTH_LONG).show();
				} else {
					
					System.out.println("flag============================" + flag);
					if (flag.equals("2")) {
						if (flag.equals("2")) {
							// 获取输入框内输入的新密码
							String s2 = info2.getText().toString().trim(); 
							String s3 = info3.getText().toString().trim();
							if (TextUtils.isEmpty(s2) || TextUtils.isEmpty(s3)) {
								Toast.makeText(getApplicationContext(), "信息不能为空", Toast.LENGTH_SHORT).show();
								return;
							}
							// Mismatched new passwords clear both boxes so the user retypes them,
							// and nothing is sent.
							if (!s2.equals(s3)) {
								Toast.makeText(getApplicationContext(), "新输入的两次密码不同，请重新输入", Toast.LENGTH_SHORT).show();
								info2.setText("");
								info3.setText("");
								return;
							}
							// 拼接修改密码的网址
							url = Constant.SERVER + "/v2/mobi/user_edit.php?c=1";
						}
						// Sent as POST fields: oldPass from the first box, and pass as the trimmed
						// new password.
						Map<String, String> params = new HashMap<>();
						params.put("oldPass", pswd);
						params.put("pass", info2.getText().toString().trim());
						aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {
								if (json != null) {
									System.out.println(json);
									try {
										if (json.getString("s").equals("1")) {
											Toast.makeText(aq.getContext(), "修改成功", Toast.LENGTH_SHORT).show();
											// After a password change the saved login no longer
											// holds, so the session cookie, id and password are
											// wiped before returning to MainActivity.
											MyPreference.getInstance(getBaseContext()).setRow(1);
											MyPreference.getInstance(getBaseContext()).setUser_Jxt_Id("");
											MyPreference.getInstance(getBaseContext()).SetPassword("");
											MyPreference.getInstance(getBaseContext()).SetPhpSession("");
											Intent intent = new Intent(MyInfoActivity.this, MainActivity.class);
											startActivity(intent);
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
										// Reached on any non-success reply, and after a parse
										// error on s, showing the first data entry as the server's
										// message.
										try {
											Toast.makeText(aq.getContext(), json.getJSONArray("data").getString(0), Toast.LENGTH_LONG).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
								} else {// 如果json为空
									Toast.makeText(aq.getContext(), "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
								}
							}
						}.header("Cookie", MyPreference.getInstance(getApplicationContext()).getPhpSession()));
					} else if (flag.equals("1") || flag.equals("4") || flag.equals("5")) {
						System.out.println("flag====================" + flag);
						final String edname = ((EditText) findViewById(R.id.etname)).getText().toString();// 获取输入内容
						// Appends the raw typed text to the URL built in onCreate.
						url += ((EditText) findViewById(R.id.etname)).getText().toString(); // 拼接修改网址
						aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {
								if (json != null) {
									System.out.println(json.toString());
									try {
										if (json.getString("s").equals("1")) {
											Toast.makeText(aq.getContext(), "修改成功", Toast.LENGTH_SHORT).show();
											// Updates the static value the caller reads, and only
											// on success.
											name = edname;
										}
										// This also runs on success, so a success shows both 修改成功
										// and the server's message.
										Toast.makeText(aq.getContext(), json.getJSONArray("data").getString(0), Toast.LENGTH_LONG).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {// 如果json为空
									Toast.makeText(aq.getContext(), "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
								}
								// Closes whether the request succeeded, failed or could not be
								// parsed.
								finish();
							}
						}.header("Cookie", MyPreference.getInstance(getApplicationContext()).getPhpSession()));
					}
				}
				}
			}
		});
		
	}
}
