/*
 * Shows an image held by the application object in a view that reacts to touch, under a custom
 * title bar whose clickable image finishes the activity. initTitle runs first so that the window
 * feature and the layout are in place before findViewById is called.
 */
package com.prisadex.wfxx.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.activity.WeiFaImage;
import com.app.jxt.push.PushApplication;
import com.app.jxt.wfxximage.MulitPointTouchListener;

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
		// The cast only succeeds when the manifest's application class is WeiFaImage or a subclass
		// of it; any other class throws ClassCastException here.
		WeiFaImage weiFaImage = (WeiFaImage) getApplication();
		imageView.setImageBitmap(weiFaImage.getBitmap());
		imageView.setOnTouchListener(new MulitPointTouchListener());
	}

	private void initTitle() {
		// Must stay before setContentView, since Android rejects feature requests after content is
		// set.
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
