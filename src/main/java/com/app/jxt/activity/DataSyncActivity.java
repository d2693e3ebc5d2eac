/*
 * Registers itself with PushApplication and shows the activity_data_sync layout, with no other
 * state or behavior.
 */
package com.app.jxt.activity;

import android.app.Activity;
import android.os.Bundle;

import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

//    数据同步

public class DataSyncActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PushApplication.addActivity(this);
		
		
		setContentView(R.layout.activity_data_sync);
		
	}

}
