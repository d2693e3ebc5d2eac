/*
 * Lists vehicle violation summaries from /mobi/wzcx.php and opens a detail screen for the tapped
 * row. loadWeizhangBeanFromInterent runs on create and on each pull-to-refresh. It sends the
 * stored PHP session as a Cookie through a Volley queue, trims the response with
 * PraseJsonUtils.deleteFirstandLast, parses it with Gson into a WeiZhangBean and installs a new
 * WeiFaAdapter. A tap stores the chosen entry in a static field, which getData returns, before
 * WeiFaXiangxiListActivity starts.
 */
package com.app.jxt.ui.wfcx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.app.jxt.R;
import com.app.jxt.bean.WeiZhangBean;
import com.app.jxt.bean.wfxx_data_bean0;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.AutoListView.OnLoadListener;
import com.app.jxt.ui.AutoListView.OnRefreshListener;
import com.app.jxt.util.MyPreference;
import com.app.jxt.util.PraseJsonUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 【查询违法】Activity
 */
public class WeiFa extends Activity {
	private static final int VIEW1 = 0;
	private static final int VIEW2 = 1;
	private static final int VIEW3 = 2;
	private AQuery aq;
	private AutoListView listView;
	private WeiZhangBean weiZhangBean;
	/**
	 * Static, so the tapped entry outlives this instance; it holds the last tapped row, or null
	 * before any tap.
	 */
	private static wfxx_data_bean0 wfxx_data_bean0;
	private TextView title;
	private WeiFaAdapter adapter;
	private Gson gson;
	private RequestQueue mQueue;
	private boolean isAdd1;
	private boolean isAdd2;
	private boolean isAdd3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each activity instance gets one request queue, created before the first load.
		mQueue = Volley.newRequestQueue(getBaseContext());
		// Only a placeholder until the first successful response replaces it.
		weiZhangBean = new WeiZhangBean();
		gson = new Gson();
		initTitle(); // 初始化标题栏
		initView();    // 初始化视图
		loadWeizhangBeanFromInterent();   //加载违章数据
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WeiFa.this, WeiFaXiangxiListActivity.class);
				// 列表带头部，位置需减一
				wfxx_data_bean0=weiZhangBean.getData().get(position-1);
				System.out.println(wfxx_data_bean0);
				// The static field is set before startActivity, so it is ready when the detail
				// screen starts.
				startActivity(intent);
			}
		});
	}

	/**
	 * init title
	 * 
	 */
	private void initTitle() {
		// Must precede setContentView; the custom title layout is applied after the content view.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_wfcx_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		title = (TextView) findViewById(R.id.title);
		title.setText("违章查询");
		findViewById(R.id.click_image).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						WeiFa.this.finish();
					}
				});
	}

	/**
	 * Returns the last tapped entry, or null if no row has been tapped since the class loaded.
	 */
	static  wfxx_data_bean0 getData(){
		return wfxx_data_bean0;
	}

	private void initView() {
		aq = new AQuery(getApplicationContext());
		 listView=(AutoListView) findViewById(R.id.wfcx_listView);
		 listView.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					loadWeizhangBeanFromInterent();
				}
			});
			// Load-more does nothing; only pull-to-refresh fetches data again.
			listView.setOnLoadListener(new OnLoadListener() {
				@Override
				public void onLoad() {		
				}
			});
	}
	/**
	 * Each call fetches the whole list again, and success builds a new adapter instead of updating
	 * the old one.
	 */
	private void loadWeizhangBeanFromInterent() {
		StringRequest stringRequest = new StringRequest(Constant.SERVER + "/mobi/wzcx.php",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("TAG", "wfxx:" + response);
						// The response is trimmed before Gson maps it onto WeiZhangBean.
						String result = PraseJsonUtils.deleteFirstandLast(response);
						weiZhangBean = gson
								.fromJson(result, WeiZhangBean.class);
						
						adapter = new WeiFaAdapter(
								getApplicationContext(), weiZhangBean);
						// With fewer than 10 rows setResultSize(100) is called too. rows must be
						// an integer string.
						if (Integer.parseInt(weiZhangBean.getRows()) < 10) {
							listView.setResultSize(100);
						}
						listView.setAdapter(adapter); 
						// The refresh state ends only in the success path; the error path just
						// logs and shows a toast.
						listView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley delivers this on the main thread; the list keeps whatever adapter
						// it already had.
						Log.e("TAG", error.getMessage(), error);
						Toast.makeText(getBaseContext(), "当前网络不是很好，请稍后再试。",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The Cookie value is the PHP session from MyPreference, as in the requests of
				// ShengChengChuJueSHUActivity.
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("Cookie", MyPreference.getInstance(getBaseContext())
						.getPhpSession());
				return hashMap;
			}
		};
		mQueue.add(stringRequest);
	}	
}
