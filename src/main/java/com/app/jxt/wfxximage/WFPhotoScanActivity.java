/*
 * Shows an image supplied by the application object in an image view, under a custom title bar
 * whose clickable image closes the screen. onCreate calls initTitle before any view lookup,
 * because that method sets the window feature and the layout.
 */
package com.app.jxt.wfxximage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

/**
 * 图片预览
 */
public class WFPhotoScanActivity extends Activity {

	private Bitmap bitmap;
	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
		imageView = (ImageView) findViewById(R.id.wfphoto_imageView1);
		imageView.setImageBitmap(bitmap);
		PushApplication weiFaImage = (PushApplication) getApplication();
		// The bitmap shown is the one returned by the application object, and it replaces whatever
		// the previous line set.
		imageView.setImageBitmap(weiFaImage.getBitmap());
		imageView.setOnTouchListener(new MulitPointTouchListener());
	}

	private void initTitle() {
		// Has to come before setContentView, because Android refuses window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_wfphoto_scan);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
		((TextView) findViewById(R.id.title)).setText("违法图片");
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
