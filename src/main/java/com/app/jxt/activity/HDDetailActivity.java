/*
 * Shows one activity item picked by the "position" extra from the static HuoDongActivity.list: its
 * title, start time and image. onCreate reads position first, then initTitle sets the content
 * view, so initView can find its views. Json2List and loadZDNews fetch a list of items for the
 * city stored under "cityId" in the "location" preferences. They store that list in this class's
 * own list field, which is separate from the one initView reads.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.bean.HuodongBean;
import com.app.jxt.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HDDetailActivity extends Activity{
	
	private ImageView img;
	/**
	 * Written only by loadZDNews. initView reads HuoDongActivity.list instead.
	 */
	private List<HuodongBean> list;
	private TextView title,title2,startTime,fanwei;
	/**
	 * -1 when the intent carries no "position" extra, and then initView shows nothing.
	 */
	private int position;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getIntent().getIntExtra("position", -1);
		initTitle();
		initView();
	}
	
	private void initView() {
		title2 = (TextView) findViewById(R.id.title2);
		img = (ImageView) findViewById(R.id.img);
		// Opened here, so loadZDNews can read cityId only after initView has run.
		sp = getSharedPreferences("location", MODE_PRIVATE);
		startTime = (TextView) findViewById(R.id.time);
		// Beyond the -1 and null checks, position must be a valid index into the static list, or
		// get throws.
		if(position!=-1 && HuoDongActivity.list != null){
			title2.setText(HuoDongActivity.list.get(position).getTitle());
			startTime.setText(HuoDongActivity.list.get(position).getStarttime());
			// The image is cached in memory and on file, and keeps its own aspect ratio.
			new AQuery(this).id(img).image(Constant.SERVER + "/v2/file/image/upload//news/"+HuoDongActivity.list.get(position).getImgPath(),true,true,240,320,null,AQuery.FADE_IN,AQuery.RATIO_PRESERVE);
			System.out.println(HuoDongActivity.list.get(position).getStarttime());
			System.out.println(HuoDongActivity.list.get(position).getContent());
			System.out.println("imagepath============================http://203.0.113.10/v2/file/image/upload//news/"+HuoDongActivity.list.get(position).getImgPath());
			System.out.println(HuoDongActivity.list.get(position).getContent());
		}
	}
	
	private void initTitle() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_hddetail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		title = (TextView) findViewById(R.id.title);
		title.setText("警视通");
		findViewById(R.id.click_image).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						finish();
					}
				});
	}
	/**
	 * An element missing any of title, content, time_view or imgPath throws before li.add, so it
	 * is skipped and the rest go on. The image path goes through Utils.getTMPath with 1. An empty
	 * array gives an empty list.
	 */
	private List<HuodongBean> Json2List(JSONArray arr) {
		List<HuodongBean> li = new ArrayList<HuodongBean>();
		for (int i = 0; i < arr.length(); i++) {
			HuodongBean hb = new HuodongBean();
			try {
				hb.setTitle(arr.getJSONObject(i).getString("title"));
				hb.setContent(arr.getJSONObject(i).getString("content"));
				hb.setStarttime(arr.getJSONObject(i).getString("time_view"));
				hb.setImgPath(Utils.getTMPath(arr.getJSONObject(i).getString("imgPath"),1));
				li.add(hb);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return li;
	}
	/**
	 * cityId falls back to "51" when it is not stored. The list is replaced only when "s" equals
	 * "1". Any other value leaves it as it was, and a missing "s" only prints the exception.
	 */
	private void loadZDNews() {
		AQuery zdAq = new AQuery(getApplicationContext());
		zdAq.ajax(Constant.SERVER + "/v2/mobi/news.php?c=2&cityId="+ sp.getString("cityId", "51"),
						JSONObject.class, new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								// A null json means the request or the parse failed, and only that
								// case shows the toast and swaps the layouts.
								if (json != null) {
									System.out.println(json);
									try {
										if (json.getString("s").equals("1")) {
											list = Json2List(json.getJSONArray("data"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// The ll layout is hidden and rl shown in its place.
									Toast.makeText(getApplicationContext(), "暂无数据，请稍后重试", Toast.LENGTH_SHORT).show();
									((LinearLayout)findViewById(R.id.ll)).setVisibility(View.GONE);
									((RelativeLayout)findViewById(R.id.rl)).setVisibility(View.VISIBLE);
								}
							}
						});
	}
}
