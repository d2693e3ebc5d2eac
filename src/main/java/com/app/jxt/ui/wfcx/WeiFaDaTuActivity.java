/*
 * Displays a web image from the "url" extra with a progress view; when the extra is absent, it
 * hides the image and progress views and shows an error text instead.
 */
package com.app.jxt.ui.wfcx;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.androidquery.AQuery;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

public class WeiFaDaTuActivity extends Activity {

	private AQuery aq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		setContentView(R.layout.activity_datu);
		String url = getIntent().getStringExtra("url");
		if(url != null){
			Log.e("weifadatu================",url);
			aq = new AQuery(this);
			// AQuery loads the image into R.id.web, showing R.id.progress while it downloads.
			aq.id(R.id.web).progress(R.id.progress).webImage(url, true, true, R.color.white);
		}else{
			findViewById(R.id.web).setVisibility(View.GONE);
			findViewById(R.id.progress).setVisibility(View.GONE);
			findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
		}
		
	}

}
