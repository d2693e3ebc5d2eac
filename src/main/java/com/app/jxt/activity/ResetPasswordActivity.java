/*
 * Sets a new password during the password-recovery flow. nextstep reads the new password, checks
 * it against the confirmation field with checkPsw, and posts it along with the "token" extra
 * received from the previous screen. AQuery calls nextstep and jsonCallback by name through
 * reflection, so both must stay public with their current parameter types. The title back arrow
 * and the hardware back key both return to FindPasswordActivity instead of simply closing.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class ResetPasswordActivity extends Activity {

	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PushApplication.addActivity(this);
		initTitle();
		aq = new AQuery(this);
		// AQuery finds "nextstep" by name, so renaming it silently breaks the button.
		aq.id(R.id.resetpsw_button).clicked(this, "nextstep");
	}

	private void initTitle() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_reset_password);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
		((TextView) findViewById(R.id.title)).setText("找回密码");

		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResetPasswordActivity.this,
						FindPasswordActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	public void nextstep(View view) {

		getIntent().getStringExtra("find_id");
		getIntent().getStringExtra("find_answer");
		String find_password = aq.id(R.id.resetpsw_editText1).getText()
				.toString();
		if (checkPsw(find_password)) {
			// c=3 and the token go in the query string, while the new password is sent as a POST
			// parameter.
			String url = Constant.SERVER + "/v2/mobi/findpass.php?"

			+ "c=3&token="
					+ getIntent().getStringExtra("token");
			Map<String, String> params = new HashMap<String, String>();
			params.put("pass", find_password);
			// The response is delivered to jsonCallback, which AQuery looks up by name on this
			// activity.
			aq.ajax(url, params, JSONObject.class, this, "jsonCallback");
		}
	}

	private boolean checkPsw(String find_password) {
		boolean valid = true;
		// The length is checked first, so a short password is reported even if the confirmation
		// also differs.
		if (find_password.length() < 6) {
			Toast.makeText(this, "设置密码过于简单，至少要六位哦", Toast.LENGTH_SHORT)
					.show();
			valid = false;
		} else if (!find_password.equals(aq.id(R.id.resetpsw_editText2)
				.getText().toString())) {
			Toast.makeText(this, "两次输入的密码不一样哦，再输入一次吧", Toast.LENGTH_SHORT)
					.show();
			valid = false;
		}
		return valid;
	}

	public void jsonCallback(String url, JSONObject json, AjaxStatus status) {
		// A null response, such as after a network failure, ends silently with no message to the
		// user.
		if (json != null) {
			System.out.println(json);
			try {
				if (json.getString("s").equals("1")) {
					Toast.makeText(getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
					ResetPasswordActivity.this.finish();
				} else {
					// On failure, the first element of the data array is shown as the server's
					// message.
					Toast.makeText(getBaseContext(),
							json.getJSONArray("data").get(0).toString(), Toast.LENGTH_LONG)
							.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK)// 监控／拦截／back键
		{
			tuichu();
		}
		// Returns false for every key, including back after tuichu has run.
		return false;
	}

	private void tuichu()

	{

		Intent intent = new Intent();
		intent.setClass(ResetPasswordActivity.this, FindPasswordActivity.class);
		startActivity(intent);
		finish();
	}
}
