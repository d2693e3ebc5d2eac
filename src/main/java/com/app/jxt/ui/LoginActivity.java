/*
 * Gesture-unlock screen shown before protected pages. A completed pattern is checked by
 * LocusPassWordView.verifyPassword. On success, the screen opens the page chosen by the "tab"
 * extra, clears the per-user needMM flag and finishes. On failure, it shows a toast and marks the
 * pattern as wrong. The forget link asks for confirmation, clears the saved gesture and its saved
 * flag, and sends the user to the member screen to log in again.
 */
package com.app.jxt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jxt.R;
import com.app.jxt.activity.WebZSSCActivity;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.ckfd.FaDanListActivity;
import com.app.jxt.ui.clxx.CarInformation;
import com.app.jxt.ui.jzxx.IDcardInformation;
import com.app.jxt.ui.wfcx.WeiFaInfoList;
import com.app.jxt.ui.wo.MemberFragmentActivity;
import com.app.jxt.util.MyPreference;

@SuppressLint("NewApi")
public class LoginActivity extends Activity {
	private LocusPassWordView lpwv;
	private Toast toast;
	private TextView title;
	
	/**
	 * Reuses one Toast, so repeated failures replace its text instead of queuing new toasts.
	 */
	private void showToast(final CharSequence message) {
		final Activity activity = this;
		if (toast == null)
			toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		else
			toast.setText(message);
		toast.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		// The custom title must be requested before setContentView and filled by setFeatureInt
		// after it, or the window rejects the request.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		Log.v("test2", "login...");
		setContentView(R.layout.login_activity);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar_click);
		
		title=(TextView) findViewById(R.id.title);
		title.setText("输入解锁图案");
		//设置返回按钮的点击事件
		findViewById(R.id.click_image).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();				
			}
		});
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@SuppressLint("NewApi")
			@Override
			public void onComplete(String mPassword) {
				if (lpwv.verifyPassword(mPassword)) {
					// 密码正确时的逻辑，
					System.out.println(getIntent().getStringExtra("tab"));
					Intent intent = new Intent();
					// Callers must pass a "tab" extra: switching on a null String throws
					// NullPointerException, and a value outside "4" to "8" leaves the intent with
					// no target class.
					switch (getIntent().getStringExtra("tab")) {
					case "4":
						intent.setClass(getBaseContext(), WeiFaInfoList.class);
						break;
					case "5":
						intent.setClass(getBaseContext(), CarInformation.class);
						break;
					case "6":
						intent.setClass(getBaseContext(), IDcardInformation.class);
						break;
					case "7":
						intent.setClass(getBaseContext(), FaDanListActivity.class);
						break;
					case "8":
						intent.putExtra("path", "order");
						intent.setClass(getBaseContext(), WebZSSCActivity.class);
						break;
					}
					MyPreference.getInstance(getBaseContext()).setMain_isFirst(1);
					// The preference file is named after the user id, so each user keeps separate
					// gesture settings; commit writes synchronously before the next screen starts.
					SharedPreferences sp = getSharedPreferences(
							MyPreference.getInstance(getBaseContext())
									.getUser_Jxt_ID(), MODE_PRIVATE);
					Editor editor2 = sp.edit();
					editor2.putBoolean("needMM", false);
					editor2.commit();
					startActivity(intent);
					// Finishing removes the lock screen from the back stack.
					finish();
				} else {
					// 密码错误时的逻辑，
					showToast("密码输入错误,请重新输入");
					lpwv.markError();
				}
			}
		});
		findViewById(R.id.forget).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("点击了忘记密码");
						//点击“忘记密码”，清除手势密码、手势密码是否存在
						new AlertDialog.Builder(LoginActivity.this)
								.setTitle("忘记手势密码需要重新登陆")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										MyPreference.getInstance(getApplicationContext()).setRow(0);
										// Both values go to the same per-user file in two separate
										// commits: the stored pattern is emptied, then isSave is
										// set to false.
										getSharedPreferences(
												MyPreference.getInstance(
														getBaseContext())
														.getUser_Jxt_ID(), MODE_PRIVATE)
												.edit()
												.putString("password", "")
												.commit();// 清除手势密码
										getSharedPreferences(
												MyPreference.getInstance(
														getBaseContext())
														.getUser_Jxt_ID(), MODE_PRIVATE)
												.edit()
												.putBoolean("isSave", false)
												.commit();// 清除手势密码是否保存的值
										startActivity(new Intent(LoginActivity.this, MemberFragmentActivity.class));
										finish();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Cancel only closes the dialog; the gesture and
										// preferences stay as they were.
										dialog.dismiss();
									}
								}).show();
					}
				});
	}
	@Override
	protected void onStart() {
		super.onStart();
		((TextView)findViewById(R.id.login_toast)).setText("请输入手势密码");
		lpwv.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
