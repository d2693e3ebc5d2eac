/*
 * Shows a menu screen under a custom title bar, where the title-bar image button and the hardware
 * Back key both close the screen. Each of four click handlers opens MoveListActivity with a list
 * URL, a category number and a title. Each handler is public and takes a single View, which is the
 * signature Android needs for a handler named by android:onClick in a layout.
 */
package com.app.jxt.ui.jtjs;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

/**
 * 警视选择和类别选择
 *
 */

public class JingShi extends Activity {
	Button zd;
	Button ss;

	ImageButton imgView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
	}

	// 顶部标题栏初始化绑定
	private TextView title;

	private void initTitle() {
		// requestWindowFeature must run before setContentView, or Android throws. setFeatureInt
		// then installs titlebar_click as the custom title, so title and click_image can only be
		// found after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jingshi);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);

		title = (TextView) findViewById(R.id.title);
		title.setText("安全警视");
		imgView = (ImageButton) findViewById(R.id.click_image);

		// The touch listener only swaps the button background between pressed and normal. It
		// returns false so the same touch still reaches the click listener below.
		imgView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					v.setBackgroundResource(R.drawable.back_press);
				else if (event.getAction() == MotionEvent.ACTION_UP)
					v.setBackgroundResource(R.drawable.choose_city);
				return false;
			}
		});
		imgView.setOnClickListener(new View.OnClickListener() {
			// 返回按钮关闭当前页面
			@Override
			public void onClick(View v) {
				JingShi.this.finish();
			}

		});
	}

	/**
	 * MoveListActivity uses number as the c= value of its news URL and title as its title-bar
	 * text. Each of these four handlers differs only in the strings it puts.
	 */
	public void clicktoAQJX(View v){
		Intent intent = new Intent();
		intent.setClass(this, MoveListActivity.class);
		intent.putExtra("goto_url", Constant.SERVER + "/mobi/list.php?a=jtjs-aqjx");
		intent.putExtra("number", "8");
		intent.putExtra("title", "经验教学");
		startActivity(intent);
	}
	
	public void clicktoZSXC(View v){
		Intent intent = new Intent();
		intent.setClass(this, MoveListActivity.class);
		intent.putExtra("goto_url", Constant.SERVER + "/mobi/list.php?a=jtjs-zsxc");
		intent.putExtra("number", "12");
		intent.putExtra("title", "安全常识");
		startActivity(intent);
	}
	
	public void clicktoAQCS(View v){
		Intent intent = new Intent();
		intent.setClass(this, MoveListActivity.class);
		intent.putExtra("goto_url", Constant.SERVER + "/mobi/list.php?a=jtjs-aqcs");
		intent.putExtra("number", "22");
		intent.putExtra("title", "摄像头");
		startActivity(intent);
	}
	
	public void clicktoXCYH(View v){
		Intent intent = new Intent();
		intent.setClass(this, MoveListActivity.class);
		intent.putExtra("goto_url", Constant.SERVER + "/mobi/list.php?a=jtjs-xcyh");
		intent.putExtra("number", "7");
		intent.putExtra("title", "现场直击");
		startActivity(intent);
	}
	
	
	/**
	 * Consuming Back by returning true skips the default handling after finish(). Any other key
	 * goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
