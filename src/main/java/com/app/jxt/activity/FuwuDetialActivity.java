/*
 * Shows the details of one service entry picked from a list screen. onCreate registers the
 * activity with PushApplication and makes a Volley queue. It uses the "goto_url" extra to choose
 * both the title bar text and the detail URL, and it sends the "Id" extra as the id parameter. The
 * JSON response is parsed into the fuwu list by one of two parsers, picked by the same goto_url.
 * The first entry then fills four text views, and its image is loaded last through the same queue.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.jxt.R;
import com.app.jxt.bean.FuwuBean;
import com.app.jxt.push.PushApplication;
import com.app.jxt.util.BitmapCache;
import com.app.jxt.util.PraseJsonUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class FuwuDetialActivity extends Activity {

	/**
	 * Shared by the detail StringRequest and the ImageLoader built in loadImage.
	 */
	private RequestQueue mQueue;
	/**
	 * Filled by the parsers in loadNews; only the entry at index 0 is ever displayed.
	 */
	private ArrayList<FuwuBean> fuwu;
	private ImageLoader imageLoader;
	private String imageurl;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		mQueue = Volley.newRequestQueue(getBaseContext());
		fuwu = new ArrayList<FuwuBean>();
		String goturl = getIntent().getStringExtra("goto_url");
		initTitle(goturl);
		// The result is null when goto_url matches none of the four list URLs.
		String url = switchToXXurl(goturl, getIntent().getStringExtra("Id"));
		loadNews(url);
	}

	private void loadImage(String imageurl) {
		// The URL is built from the first parsed entry's image file name under /u/ on the server,
		// so fuwu must be non-empty here.
		imageurl = Constant.SERVER + "/u/"+fuwu.get(0).getImgFile();
		ImageView imageView = (ImageView) findViewById(R.id.fuwudetial_imageView1);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		// Passing 0 for both resource ids sets no placeholder and no error image, so the view
		// stays unchanged until the bitmap arrives.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
		// The bitmap is decoded to at most 800 by 800 pixels.
		imageLoader.get(imageurl, listener, 800, 800);
	}
	/**
	 * Maps each list URL to its detail URL. For example, list.php?a=cjg with id 7 gives
	 * view.php?a=cjgxx&id=7. goturl must be non-null because equals is called on it.
	 */
	private String switchToXXurl(String goturl,String id){
		String xxurl = null;
		if(goturl.equals(Constant.SERVER + "/mobi/list.php?a=cjg")){
			xxurl =Constant.SERVER + "/mobi/view.php?a=cjgxx&id="+id;
		}else if(goturl.equals(Constant.SERVER + "/mobi/list.php?a=ws4sd")){
			xxurl =Constant.SERVER + "/mobi/view.php?a=ws4sdxx&id="+id;
		}else if(goturl.equals(Constant.SERVER + "/mobi/list.php?a=sjjx")){
			xxurl =Constant.SERVER + "/mobi/view.php?a=sjjxxx&id="+id;
		}else if(goturl.equals(Constant.SERVER + "/mobi/list.php?a=qcfw")){
			xxurl =Constant.SERVER + "/mobi/view.php?a=qcfwxx&id="+id;
		}
		return xxurl;
	}
	
	private void loadNews(String url) {
		System.out.println("loadNews-----------" + url);
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						try {
							// The ws4sd (4S shop) list uses its own detail parser, and every other
							// list uses the shared one.
							if(getIntent().getStringExtra("goto_url").equals(Constant.SERVER + "/mobi/list.php?a=ws4sd")){
								PraseJsonUtils.praseAuto4sDetialJson(response,fuwu);
							}else{
							PraseJsonUtils.praseFuwuDetialJson(response,fuwu);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A JSONException is only printed, so the display step runs on whatever
						// entries were parsed; with none there is nothing to show.
						if (fuwu.isEmpty())
							return;
						System.out.println(fuwu.get(0));
						showfuwuNews(fuwu);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}

	/**
	 * Fills the views from the first entry, so the caller must pass a non-empty list.
	 */
	private void showfuwuNews(ArrayList<FuwuBean> fuwulist) {
		FuwuBean news = fuwulist.get(0);
		TextView title = (TextView) findViewById(R.id.fuwudetial_textView1);
		title.setText(news.getTitle());
		TextView tel = (TextView) findViewById(R.id.fuwudetial_textView2);
		tel.setText(news.getTel());
		TextView addr = (TextView) findViewById(R.id.fuwudetial_textView3);
		addr.setText(news.getAddr());
		TextView content = (TextView) findViewById(R.id.fuwudetial_textView4);
		content.setText(news.getContent());

		loadImage(imageurl);
	}
	/**
	 * requestWindowFeature must come before setContentView, and setFeatureInt after it. The title
	 * view is found only once the custom title layout is in place. An unmatched goturl leaves the
	 * layout's own title text.
	 */
	private void initTitle(String goturl) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_fuwu_detial);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar_click);
		title = (TextView) findViewById(R.id.title);
		if(goturl.equals(Constant.SERVER + "/mobi/list.php?a=cjg")){
			title.setText("驾管服务");
		}else if(goturl.equals(Constant.SERVER + "/mobi/list.php?a=ws4sd")){
			title.setText("掌上4s店");
		}else if(goturl.equals(Constant.SERVER + "/mobi/list.php?a=qcfw")){
			title.setText("汽车服务");
		}else if(goturl.equals(Constant.SERVER + "/mobi/list.php?a=sjjx")){
			title.setText("驾校服务");
		}
		findViewById(R.id.click_image).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View view) {
								finish();
							}
						});
	}

}
