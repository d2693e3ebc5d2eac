/*
 * Shows the info-completion screen under a custom title bar whose back button only closes it,
 * after registering the activity with PushApplication.
 */
package com.app.jxt.ui.clxx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

public class AddCarInfoActivity extends Activity{

	private TextView title;//标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
	}
	private void initTitle(){//初始化头文件
		// The custom title feature must be requested before setContentView, and the title view
		// exists only after both calls.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_add_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar_click);
		title = (TextView)findViewById(R.id.title);
		title.setText("完善信息");
		
		findViewById(R.id.click_image).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
