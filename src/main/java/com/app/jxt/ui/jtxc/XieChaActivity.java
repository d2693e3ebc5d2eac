package com.app.jxt.ui.jtxc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

/** 交通协查 */
public class XieChaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_xiecha);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("交通协查");
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
