/*
 * Shows a screen with a custom title bar whose text depends on the intent's path extra, one of
 * seven keys such as ordler, car, map1 or message. Each recognised key sets its title and makes
 * the bar's click_image finish the activity; with no extra or any other value the title keeps its
 * layout text and click_image gets no listener.
 */
package com.app.jxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

public class CarFragementActivity extends Activity {
	
	
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		// initTitle also sets the content view, so nothing may call setContentView before it.
		initTitle();
	}

	private void initTitle() {
		// FEATURE_CUSTOM_TITLE must be requested before setContentView, and setFeatureInt with the
		// title layout only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_car_fragement);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		title = (TextView) findViewById(R.id.title);
		// Each branch null-checks the extra before equals, so a missing extra falls through all
		// seven tests without throwing.
		if (getIntent().getStringExtra("path") != null
				&& getIntent().getStringExtra("path").equals("ordler")) {
			title.setText("我的订单");
			findViewById(R.id.click_image).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		} else if (getIntent().getStringExtra("path") != null
				&& getIntent().getStringExtra("path").equals("car")) {
			title.setText("我的好友");
			findViewById(R.id.click_image).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		} else if (getIntent().getStringExtra("path") != null
				&& getIntent().getStringExtra("path").equals("map1")) {
			title.setText("交通协查");
			findViewById(R.id.click_image).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		} else if (getIntent().getStringExtra("path") != null
				&& getIntent().getStringExtra("path").equals("map2")) {
			title.setText("路况提醒");
			findViewById(R.id.click_image).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		} else if (getIntent().getStringExtra("path") != null
				&& getIntent().getStringExtra("path").equals("jfjl")) {
			title.setText("缴费记录");
			findViewById(R.id.click_image).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		} else if (getIntent().getStringExtra("path") != null
				&& getIntent().getStringExtra("path").equals("jtjs")) {
			title.setText("安全警视");
			findViewById(R.id.click_image).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		} else if (getIntent().getStringExtra("path") != null
				&& getIntent().getStringExtra("path").equals("message")) {
			title.setText("消息");
			findViewById(R.id.click_image).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
	}
}
