/*
 * Handles the second step of password recovery: it shows the security question passed in and sends
 * the typed answer with the find_id extra to findpass.php. On success it opens
 * ResetPasswordActivity with the returned token. AQuery binds the submit button and the reply
 * handler by method name, so nextstep and jsonCallback must stay public with their exact
 * signatures. Both the title-bar back icon and the back key return to FindPasswordActivity and
 * close this screen.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答问题界面
 * 1.用户输入问题答案
 * 2.接口上传
 * 3.接口返回值
 *
 */
public class PasswordQuestionActivity extends Activity {

	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
		aq = new AQuery(this);
		String question = getIntent().getStringExtra("question");
		aq.id(R.id.pswquest_textView).text(question);
		// Binds by reflection to the public nextstep(View) below.
		aq.id(R.id.pswquest_button).clicked(this, "nextstep");
	}
	//自定义titlebar
	private void initTitle() {
		// Must run before setContentView, which is why the layout is set here rather than in
		// onCreate.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_password_question);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("请输入密保答案");
		findViewById(R.id.click_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent t = new Intent();
						t.setClass(PasswordQuestionActivity.this, FindPasswordActivity.class);
						startActivity(t);
						finish();
					}
				});
	}

	/**
	 * 点击提交按钮
	 */
	public void nextstep(View view) {
		//将上一个界面的信息获取,
		final String find_id = getIntent().getStringExtra("find_id");
		// 获取用户问题答案，调取接口
		final String find_answer = aq.id(R.id.pswquest_editText).getText().toString();
		// 拼接网址地址
		String url = Constant.SERVER + "/v2/mobi/findpass.php?c=2&login_id=" + find_id + "&mode=1&safeAnswer="+ find_answer;
		// api接口调用，结果交给jsonCallback
		aq.ajax(url, JSONObject.class, this, "jsonCallback");
	}
		
/**
 * jsonCallback：回调函数，用来获取接口返回值
 */
	public void jsonCallback(String url, JSONObject json, AjaxStatus status) {
		// Called by name from nextstep's request, with json null when the request or parsing
		// failed.
		if (json != null) {
			System.out.println(json);
			try {
				// 返回s成功
				if (json.getString("s").equals("1")) {
					
					/*
					 * 跳入重置密码界面
					 * 将重置密码的token传到下一个界面
					 */
					Intent intent = new Intent();
					intent.setClass(PasswordQuestionActivity.this,
							ResetPasswordActivity.class);
					// The data array holds one string, and dropping two characters at each end
					// strips [" and "], so ["abc"] yields abc as the token.
					intent.putExtra("token",
							(json.getJSONArray("data").toString()).subSequence(2, json.getJSONArray("data").toString().length() - 2));
					startActivity(intent);
					finish();
				} else {
					// On failure the same stripping turns the data array into the message shown.
					Toast.makeText(
							getBaseContext(),
							(json.getJSONArray("data").toString()).substring(
									2,
									json.getJSONArray("data").toString()
											.length() - 2),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {// 如果json为空
			Toast.makeText(getBaseContext(), "网络错误，请稍后重试", Toast.LENGTH_LONG)
					.show();
		}
	}
	//返回键：回到找回密码界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tuichu();
		}
		// Returns false for every key, including back after it has already opened the recovery
		// screen and finished.
		return false;
	}
	private void tuichu() {
		Intent t = new Intent();
		t.setClass(PasswordQuestionActivity.this, FindPasswordActivity.class);
		startActivity(t);
		finish();
	}
	

}
