/*
 * Asks for a gesture twice on LocusPassWordView. The first drawing is kept. A matching second
 * drawing is saved in the current user's preferences and the screen closes. A different second
 * drawing resets to the first step and marks the pattern as wrong.
 */
package com.app.jxt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.util.MyPreference;

/**
 * 设置手势密码：画两次相同的图案后保存（"path"为"safe"时由安全设置进入，修改手势密码）。
 */
public class SetPasswordActivity extends Activity {
	private LocusPassWordView lpwv;
	private TextView toastText;
	// 第一次画的图案
	private String firstPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in PushApplication's list.
		PushApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.setpassword_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
		TextView title = (TextView) findViewById(R.id.title);
		// Calling equals on the literal avoids a NullPointerException when the intent has no
		// "path" extra.
		title.setText("safe".equals(getIntent().getStringExtra("path")) ? "修改手势密码" : "设置手势密码");
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toastText = (TextView) findViewById(R.id.login_toast);
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				// A null firstPassword means the view is waiting for the first drawing.
				if (firstPassword == null) {
					firstPassword = mPassword;
					toastText.setText("请再次绘制手势密码");
				} else if (firstPassword.equals(mPassword)) {
					// 两次一致，保存到当前用户的设置里
					getSharedPreferences(MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID(), MODE_PRIVATE)
							.edit().putString("password", mPassword).putBoolean("isSave", true).commit();
					// The saved file and key are the ones LocusPassWordView.verifyPassword reads.
					Toast.makeText(getBaseContext(), "手势密码设置成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// 两次不一致，重新画
					firstPassword = null;
					// markError runs inside onComplete, before the view schedules its clear, so
					// the mismatched pattern shows red until the delay ends.
					lpwv.markError();
					Toast.makeText(getBaseContext(), "两次绘制的图案不一致，请重新绘制", Toast.LENGTH_SHORT).show();
					toastText.setText("请绘制手势密码");
				}
			}
		});
	}
}
