/*
 * Fetches violation data once when the screen opens and parses it into a WeiZhangBean. onCreate
 * creates the Volley queue and Gson instance before loadWeizhangBean, because the request uses
 * both. The request sends the stored PHP session as a Cookie header. On success, the response body
 * passes through PraseJsonUtils.deleteFirstandLast before Gson parses it into weiZhangBean. A
 * network error shows a short toast. initTitle sets the layout and title bar after the request has
 * been queued, since the response arrives asynchronously.
 */
package com.app.jxt.ui.wfcx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.jxt.R;
import com.app.jxt.adapter.Wfxx_data_bean_adapter;
import com.app.jxt.bean.WeiZhangBean;
import com.app.jxt.bean.wfxx_data_bean0;
import com.app.jxt.util.MyPreference;
import com.app.jxt.util.PraseJsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeiFaList extends Activity {

	private ListView listview;
	private TextView title;
	private RequestQueue mQueue;
	private ArrayList<wfxx_data_bean0> wfxx_data_bean0;
	private WeiZhangBean weiZhangBean;
	private Wfxx_data_bean_adapter adapter;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.v("debug", "WFCX start");
		// The queue must exist before loadWeizhangBean, which adds its request to it.
		mQueue = Volley.newRequestQueue(this);
		gson = new Gson();
		loadWeizhangBean();
		initTitle();
	}

	private void initTitle() {
		// requestWindowFeature must come before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_wfcx_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
		
		title = (TextView)findViewById(R.id.title);
		title.setText("违法查询");
		
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	private void loadWeizhangBean(){
		
		// With no method argument, Volley's StringRequest sends a GET to this URL.
		StringRequest stringRequest = new StringRequest(Constant.SERVER + "/mobi/wzcx.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", "wfxx:" + response);
						String s = PraseJsonUtils.deleteFirstandLast(response);
						// The parsed bean replaces weiZhangBean; if the stripped text is not valid
						// JSON for WeiZhangBean, Gson throws here.
						weiZhangBean = gson.fromJson(s, WeiZhangBean.class);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						Toast.makeText(WeiFaList.this.getBaseContext(), "当前网络不是很好，请稍后再试。", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// A new map is built on each call, so the current session value is read each time
				// the request asks for headers.
				Map<String, String> map = new HashMap<String, String>();
				// 在这里传header 参数
				map.put("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession());
				return map;

			}
		};
		mQueue.add(stringRequest);
	}
}
