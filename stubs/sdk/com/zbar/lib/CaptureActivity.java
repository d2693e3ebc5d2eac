// Stand-in for the ZBar scanner's CaptureActivity (com.zbar.lib), a camera device: it says that no camera
// is available and closes.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
		finish();
	}
}
