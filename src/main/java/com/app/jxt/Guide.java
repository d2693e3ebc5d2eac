/*
 * Runs a first-launch image guide. On start it compares the version code stored in a private
 * properties file with the installed one and, when they match and reload is off, jumps straight to
 * Appstart. Otherwise it shows four full-screen images in a gallery with a page indicator, and
 * onItemSelected records the current page in index and isLastImg. dispatchTouchEvent reads that
 * state: a press in the lower screen area while the last image is shown stores the installed
 * version code through save and opens MainActivity. The static reload flag turns off the jump, the
 * touch handling and the process kill on back.
 */
package com.app.jxt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.app.jxt.push.PushApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 引导页
 */
public class Guide extends Activity implements Constant{

	public static GuideGallery gImage;
	/**
	 * Selection marker set by onItemSelected: position + 1 (equal to the image count) on the last
	 * image, otherwise position - 1, so -1 on the first image.
	 */
	private int index = -1;
	private boolean isLastImg = false;
	private PageIndicator mPageIndicator;
	/**
	 * Version code read from the file by loadRecord; stays 0 when the file is missing, since the
	 * key defaults to "0" and the field to 0.
	 */
	private int is_first_to;
	/**
	 * Installed version code; toActivity compares it with is_first_to and save writes it.
	 */
	private int new_is_first_to;
	/**
	 * When true, onCreate skips the jump to Appstart, dispatchTouchEvent ignores the hit area, and
	 * back closes the activity without killing the process.
	 */
	public static boolean reload = false;
	public static boolean isLastImgH;
	private void restartApplication() { 
		  // CLEAR_TOP removes any activities above an existing instance of the launcher activity
		  // before it is shown.
		  final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName()); 
		  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		  startActivity(intent);
	
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		System.out.println("Guide===================================="+"oncreate");
		new_is_first_to = getVersionCode(getBaseContext());

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// loadRecord must run before toActivity, which compares the value it loads.
		loadRecord();
		if (!reload) {
			toActivity();
		}
		init();
		setLandHorizontalOrVertical(false);

			gImage = (GuideGallery) findViewById(R.id.gImage);
			mPageIndicator = (PageIndicator) findViewById(R.id.guide_pageindicator);
			// Four pages, matching the four images in ImageAdapter.
			mPageIndicator.setMaxPage(4);
			gImage.setAdapter(new ImageAdapter(this));
			gImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					mPageIndicator.setPage(position);
					index = position;

					// With four images only position 3 matches, giving index 4, which
					// dispatchTouchEvent checks against getCount().
					if (index == gImage.getCount() - 1) {
						isLastImg = true;
						index++;

					} else {
						isLastImg = false;
						index--;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {


				}
			});

	}



	public class MyGesture extends GestureDetector.SimpleOnGestureListener {
		int minDistanceX = 20;
	}


	/**
	 * Width and height scale factors of the screen against a 640 by 1067 layout, set by init.
	 */
	private float zw = 0;
	private float zh = 0;

	private void toActivity() {
		if (is_first_to == new_is_first_to) {  //说明已经运行过一次，这次是要跳到第一屏


			Intent intent = new Intent(this, Appstart.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			// onDestroy here ends in finish, so Guide leaves the stack once Appstart is started.
			onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onDestroy();
			if (!reload) {
				// Killing the process ends every activity in it, not only this one.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	public float getZh() {
		return zh;
	}

	public void setZh(float zh) {
		this.zh = zh;
	}

	public float getZw() {
		return zw;
	}

	public void setZw(float zw) {
		this.zw = zw;
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Example: a 1280-pixel-wide screen gives zw = 2.0.
		setZw(screenWidth / 640f);
		setZh(screenHeight / 1067f);

		// TEACH_ARRAY, from Constant, holds x,y pairs: even columns are scaled by width and odd
		// ones by height, in place, so a 320 at column 0 becomes 640 with zw = 2.0.
		for (int i = 0; i < TEACH_ARRAY.length; i++) {
			for (int j = 0; j < TEACH_ARRAY[i].length; j++) {
				if (j % 2 == 0) {
					TEACH_ARRAY[i][j] = TEACH_ARRAY[i][j] * getZw();
				} else {

					TEACH_ARRAY[i][j] = TEACH_ARRAY[i][j] * getZh();
				}
			}

		}
	}

	/**
	 * 获得当前版本号
	 */
	private int getVersionCode(Context context) {
		// Returned as 0 when the package lookup fails.
		int versionCode = 0;
		
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					"com.app.jxt", 0).versionCode;
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 加载
	 */
	public final void loadRecord() {
		try {
			Properties props = new Properties();
			FileInputStream fis = this.openFileInput("jxt");
			props.load(fis);
			// The value is stored as text; "true" or "false" maps to 0, any other text is parsed
			// as the version number.
			String ss = props.getProperty("is_first_to", "0");
			if (ss.equals("true") || ss.equals("false")) {
				is_first_to = 0;
			} else {
				is_first_to = Integer.parseInt(ss);
			}

			fis.close();
		} catch (FileNotFoundException e) {

			// A missing file leaves is_first_to at 0.
			System.out.println("load record is null");

			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("loadRecord er : " + e);
			e.printStackTrace();
		}
	}

	/**
	 * 保存
	 */
	public final void save() {
		Properties props = new Properties();
		// Storing the installed code lets the next launch, through loadRecord and toActivity, skip
		// the guide.
		props.put("is_first_to", String.valueOf(new_is_first_to));
		FileOutputStream fos;
		try {
			fos = this.openFileOutput("jxt", Context.MODE_PRIVATE);
			props.store(fos, "");
			fos.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setLandHorizontalOrVertical(boolean islandCape) {
		if (islandCape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		// Calling finish after super.onDestroy is what makes the direct onDestroy() calls
		// elsewhere close the activity.
		finish();
	}

	public class ImageAdapter extends BaseAdapter {

		/**
		 * The page indicator's maximum and the last-image test in onItemSelected depend on this
		 * count of four.
		 */
		private int[] myImages = {
				R.drawable.logo0,
				R.drawable.logo1,
				R.drawable.logo2,
				R.drawable.logo3};

		private Context myContext;

		public ImageAdapter(Context c) {
			myContext = c;
		}

		@Override
		public int getCount() {
			return myImages.length;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new ImageView is made on every call; convertView is not reused.
			ImageView i = new ImageView(myContext);
			i.setImageResource(myImages[position]);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			return i;
		}

		public float getScale(boolean focused, int offset) {

			// Halves for each step away from the centre: offset 0 gives 1.0, 1 or -1 gives 0.5, 2
			// gives 0.25; the result is never below 0.
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only presses are checked; every event still reaches super.dispatchTouchEvent at the end.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (reload) {
				if (index == gImage.getCount()) {
				}
			} else {

				Display d = getWindowManager().getDefaultDisplay();
				System.out.println("width-display :" + d.getWidth());
				System.out.println("heigth-display :" + d.getHeight());
				// isTeach reads the array as left, top, width, height, so on a 720 by 1280 screen
				// the hit area is x between 180 and 720 and y above 960; the height is
				// integer-divided by 8 before multiplying.
				if (isTeach(ev.getX(), ev.getY(), new float[] {
						(float) (d.getWidth() * 0.25), d.getHeight() / 8 * 6,
						(float) (d.getWidth() * 0.75), d.getHeight() / 8 * 7

				}, true)) {
					System.out.println("x" + ev.getX() + "y" + ev.getY());
					System.out.println("a" + d.getWidth() * 0.25);
					System.out.println("b" + d.getHeight() / 8 * 6);
					System.out.println("c" + (float) (d.getWidth() * 0.75));
					System.out.println("d" + d.getHeight() / 8 * 7);
					// Both tests pass only while the last image is selected.
					if (index == gImage.getCount()) {

						if (isLastImg) {
							// Writes only when the stored version differs from the installed one.
							if (is_first_to != new_is_first_to) {
								save();
							}

							Intent intent = new Intent();
							intent.setClass(Guide.this, MainActivity.class);
							intent.putExtra("path", "first");
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							onDestroy();

						}
					}
				}
			}

		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Bounds are strict, so a point exactly on an edge returns false; isPlay is not read.
	 */
	boolean isTeach(float x, float y, float[] teach_data, boolean isPlay) {
		boolean istrue = false;
		
		if (x > teach_data[0] && x < teach_data[0] + teach_data[2]
				&& y > teach_data[1] && y < teach_data[1] + teach_data[3]) {
			istrue = true;
		}

		return istrue;

	}
}
