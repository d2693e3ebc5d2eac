/*
 * Shows one violation record fetched from the URL in the goto_url extra, then its photo. onCreate
 * sets the custom title, then queues a Volley string request that sends the stored PHP session as
 * a Cookie. On success the response is trimmed by PraseJsonUtils, parsed with Gson and displayed
 * by showWFXX, which then calls loadImage. loadImage reads a cached JPEG named after the record's
 * XHCode from a folder on external storage, or downloads and saves it on a miss. The bitmap is
 * also stored on the PushApplication object, and tapping it opens WFPhotoScanActivity.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.jxt.R;
import com.app.jxt.bean.WFXX_XX_Bean;
import com.app.jxt.push.PushApplication;
import com.app.jxt.util.BitmapUtil;
import com.app.jxt.util.MyPreference;
import com.app.jxt.util.PraseJsonUtils;
import com.app.jxt.wfxximage.WFPhotoScanActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class WeiZhangDetailActivity extends Activity {

	private RequestQueue mQueue;
	private WFXX_XX_Bean wfxx_xx_bean;
	private Gson gson;
	private ImageView imageView;
	private Intent intent;
	private File finalfile;
	// 记录相片根目录
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/违法图片");
	private ImageLoader imageLoader;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		mQueue = Volley.newRequestQueue(getBaseContext());
		wfxx_xx_bean = new WFXX_XX_Bean();
		gson = new Gson();

		// Must run before any findViewById, since initTitle requests the custom title feature and
		// then calls setContentView.
		initTitle();
		imageView = (ImageView) findViewById(R.id.wfxx_xx_imageView1);

		loadWFXX_XX_FromInterent();

		initImageClick();
	}

	private void initImageClick() {
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				intent = new Intent();
				intent.setClass(WeiZhangDetailActivity.this, WFPhotoScanActivity.class);

				startActivity(intent);

			}
		});

	}

	private void initTitle() {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_wei_zhang_detail);
		// 自定义标题内容
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
		((TextView) findViewById(R.id.title)).setText("违法查询");
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void loadWFXX_XX_FromInterent() {
		String url = getIntent().getStringExtra("goto_url");
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				// 空的、格式不对或没有数据的回复不显示
				try {
					String newJson = PraseJsonUtils.deleteFirstandLast(response);

					// showWFXX reads only the first element of getData(). An empty list throws
					// here and is swallowed by the catch below, leaving the screen unfilled.
					wfxx_xx_bean = gson.fromJson(newJson, WFXX_XX_Bean.class);

					showWFXX();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				// On a failed request the text views stay empty and no image request is made.
				Toast.makeText(getBaseContext(), "当前网络不是很好，请稍后再试。", Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// The saved PHP session is sent as the raw Cookie header so the server can
				// identify the logged-in user.
				headers.put("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession());
				return headers;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Fills five text views from the first record: WFSJ, WFDZ, XWMS followed by WFXW in "(代码…)",
	 * WFJF and FKJE.
	 */
	private void showWFXX() {
		((TextView) findViewById(R.id.wfxx_xx_textView1)).setText(wfxx_xx_bean.getData().get(0).getWFSJ());
		((TextView) findViewById(R.id.wfxx_xx_textView2)).setText(wfxx_xx_bean.getData().get(0).getWFDZ());
		((TextView) findViewById(R.id.wfxx_xx_textView3))
				.setText(wfxx_xx_bean.getData().get(0).getXWMS() + "(代码" + wfxx_xx_bean.getData().get(0).getWFXW() + ")");
		((TextView) findViewById(R.id.wfxx_xx_textView4)).setText(wfxx_xx_bean.getData().get(0).getWFJF());
		((TextView) findViewById(R.id.wfxx_xx_textView5)).setText(wfxx_xx_bean.getData().get(0).getFKJE());

		loadImage();

	}

	private void loadImage() {

		// Creates the cache folder on first use so saving a downloaded image has somewhere to go.
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		// A record whose XHCode is "A1" is cached as A1.jpg in PHOTO_DIR, so reopening the same
		// record reads the file instead of downloading.
		finalfile = new File(PHOTO_DIR, wfxx_xx_bean.getData().get(0).getXHCode() + (".jpg"));

		// 先读本地缓存的图片，没有再从网络下载
		Bitmap bitmap = null;
		// A FileNotFoundException leaves bitmap null, which sends control to the download branch.
		try {
			bitmap = BitmapUtil.getBmp(finalfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);

			// 获得PushApplication对象
			PushApplication weiFaImage = (PushApplication) getApplication();
			// 保存图片
			weiFaImage.setBitmap(bitmap);

		} else {

			// With max width and height of 0, Volley does not scale the image. RGB_565 decodes at
			// two bytes per pixel.
			ImageRequest imageRequest = new ImageRequest(Constant.SERVER + "/p/getimage.php?c="+wfxx_xx_bean.getData().get(0).getXHCode(),

			new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {

					// Saved before display so that the next visit to this record hits the local
					// cache.
					BitmapUtil.saveImg(response, finalfile);
					Log.i("finalfile", finalfile.getAbsolutePath());

					imageView.setImageBitmap(response);

					// 获得application对象
					PushApplication weiFaImage = (PushApplication) getApplication();
					// 保存图片
					weiFaImage.setBitmap(response);

				}
			}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					// Download failure shows the error drawable and writes nothing to the cache.
					imageView.setImageResource(R.drawable.ic_error);
				}
			});

			mQueue.add(imageRequest);
		}

	}
}
