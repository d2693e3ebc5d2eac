/*
 * Activity that only inflates activity_wfcx_list and loads no data.
 */
package com.app.jxt.ui.wfcx;

import android.app.Activity;
import android.os.Bundle;

import com.app.jxt.R;

public class WeiFaInfoDetail extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wfcx_list);
	}
}
