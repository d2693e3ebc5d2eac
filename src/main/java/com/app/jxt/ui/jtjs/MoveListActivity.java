/*
 * Shows a paged, pull-to-refresh list of news items for the category number passed in the starting
 * Intent, which also supplies the title. onCreate builds the title bar and views and then loads
 * page one. Pulling to refresh calls loadNews again, and reaching the end of the AutoListView
 * calls loadNextNews. loadNews builds a new MoveListAdapter from the reply, while loadNextNews
 * appends to that adapter, so a next-page load relies on a first load having succeeded. Both
 * requests go through AQuery, and their callbacks update the list.
 */
package com.app.jxt.ui.jtjs;

import com.app.jxt.Constant;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.bean.WebNewsListBean;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.AutoListView;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveListActivity extends Activity {
	protected static final String MNewsId = "mNewsId";
	private ImageButton imgView;
	private TextView title;
	private Bundle mbundle;
	/**
	 * Next page to request: the first loadNextNews uses 2, then 3, and so on. loadNews sets it
	 * back to 2.
	 */
	private int count = 2;
	private String url;

	private RequestQueue mQueue;
	private AQuery aq;
	private WebNewsListBean newslistbean;
	private View footer;

	private MoveListAdapter adapter;
	private AutoListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		// The order matters: initTitle sets the content view and finds imgView, which initView
		// uses. initView creates aq, which loadNews needs.
		initTitle();
		initView();
		Log.v("debug", "initView");
		loadNews();
		Log.v("debug", "loadNews");
	}

	private void initTitle() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_move_list_view);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);

		title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));
		imgView = (ImageButton) findViewById(R.id.click_image);
	}

	/**
	 * description:初始化控件
	 */
	private void initView() {
		listView = (AutoListView) findViewById(R.id.moveListView1);
		aq = new AQuery(getApplicationContext());
		imgView.setOnClickListener(new View.OnClickListener() {
			// 返回按钮关闭当前页面
			@Override
			public void onClick(View v) {
				MoveListActivity.this.finish();
			}

		});

		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadNews();//重新加载第一页
			}
		});

		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				loadNextNews();//加载下一页
			}
		});

	}

	private void loadNews() {
		// The URL is kept in a field so loadNextNews can append a page to it. For example, number
		// "8" gives SERVER + "/v2/mobi/news.php?c=8", and the first next page requests
		// ".../news.php?c=8&page=2".
		url = Constant.SERVER + "/v2/mobi/news.php?c="+ getIntent().getStringExtra("number");
		// Resetting here makes paging start again at page 2 after a refresh.
		count = 2;
		Log.i("", "------url--->" + url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					System.out.println("Activityjson================================="+json);
					// A new adapter replaces the old one on every successful first-page load, so
					// pages appended earlier are dropped.
					adapter = new MoveListAdapter(getApplicationContext(), json);
					try {
						// A first page with fewer than ten items passes 101 to setResultSize. A
						// reply without a data array only logs the exception, and the adapter is
						// still set.
						if (json.getJSONArray("data").length()<10) {
							listView.setResultSize(101);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					listView.setAdapter(adapter);
					listView.onRefreshComplete();
				} else {
					Toast.makeText(aq.getContext(),
							"Error:" + status.getCode(), Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}
	private void loadNextNews() {
		// Post-increment sends the current page and then advances it, so successive loads request
		// page=2, page=3 and so on.
		String nexturl = url + "&page=" + count++;
		Log.i("", "------nexturl--->" + nexturl);
		aq.ajax(nexturl, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						// This reply's item count goes to the list before loading is marked
						// complete.
						listView.setResultSize(json.getJSONArray("data").length());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					listView.onLoadComplete();
					// The new items are appended before notifyDataSetChanged, so the redraw
					// includes them.
					adapter.addPage(json);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(aq.getContext(),
							"Error:" + status.getCode(), Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

}
