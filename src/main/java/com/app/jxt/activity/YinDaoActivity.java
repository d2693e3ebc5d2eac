/*
 * Shows the activity_yindao layout without a title bar and closes when its single image is tapped.
 * requestWindowFeature is called first because it must come before setContentView.
 */
package com.app.jxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.jxt.R;

public class YinDaoActivity extends Activity {
	
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	
		
		initTitle();
	}

	private void initTitle() {
		setContentView(R.layout.activity_yindao);
		
		findViewById(R.id.imageView1111111111111111).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}

}
