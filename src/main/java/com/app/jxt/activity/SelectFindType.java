/*
 * Offers ways to recover a forgotten password. Only the first option continues, passing the
 * launching intent's "question" and "find_id" extras to PasswordQuestionActivity. The other two
 * options show a notice. Both the title-bar back icon and the hardware back key reopen
 * FindPasswordActivity and close this screen.
 */
package com.app.jxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

public class SelectFindType extends Activity implements View.OnClickListener {

	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
		initView();
	}

	private void initTitle() {
		// 初始化标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_select_find_type);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择找回方式");
		findViewById(R.id.click_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent t = new Intent();
						t.setClass(SelectFindType.this,
								FindPasswordActivity.class);
						startActivity(t);
						finish();
					}
				});
	}

	private void initView() {
		aq = new AQuery(this);
		// AQuery routes all three rows to this activity's onClick, which tells them apart by id.
		aq.id(R.id.ll1).clicked(this);
		aq.id(R.id.ll2).clicked(this);
		aq.id(R.id.ll3).clicked(this);
	}

	@Override
	public void onClick(View v) {
		Intent t = new Intent();
		switch (v.getId()) {
		case R.id.ll1:
			// An empty question string means no security question was set, so the user is told to
			// call support instead of continuing.
			if (getIntent().getStringExtra("question").equals("")) {
				Toast.makeText(getBaseContext(), "您未设置密保问题，请拨打客服电话，进行更改", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent intent = new Intent(this, PasswordQuestionActivity.class);
				intent.putExtra("find_id",
						getIntent().getStringExtra("find_id"));
				intent.putExtra("question",
						getIntent().getStringExtra("question"));
				// finish only schedules this screen to close, so the following startActivity still
				// runs, and this screen does not stay on the back stack behind the question
				// screen.
				finish();
				startActivity(intent);
			}
			break;
		case R.id.ll2:
			Toast.makeText(this, "功能暂未开通，请您选择其他方式", Toast.LENGTH_LONG).show();
			break;
		case R.id.ll3:
			Toast.makeText(this, "功能暂未开通，请您选择其他方式", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	/**在这个页面点击键盘的返回键，也执行点击左上角返回键的操作*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the title icon, through tuichu.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tuichu();
		}
		return false;
	}
	private void tuichu() {
		Intent t = new Intent();
		t.setClass(this, FindPasswordActivity.class);
		startActivity(t);
		finish();

	}

}
