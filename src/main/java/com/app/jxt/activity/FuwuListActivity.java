/*
 * Shows a paged list of service entries loaded from the "goto_url" extra, under a title taken from
 * the "title" extra. The first load and each pull-to-refresh request goto_url as it is and replace
 * the adapter with one built over the shared list. Scrolling to the footer requests goto_url plus
 * "&page=" and count, then appends the parsed entries to that same list. Tapping a row starts
 * FuwuDetialActivity with the row's Id and the same goto_url. The parser is chosen by whether
 * goto_url is the ws4sd list.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.jxt.R;
import com.app.jxt.adapter.Auto4SshopViewAdapter;
import com.app.jxt.bean.FuwuListBean;
import com.app.jxt.ui.CustomListView;
import com.app.jxt.util.PraseJsonUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class FuwuListActivity extends Activity {
	private ArrayList<FuwuListBean> list;
	private CustomListView listview;
	private RequestQueue mQueue;
	/**
	 * The extra key "Id" is the same key that FuwuDetialActivity reads.
	 */
	protected static final String MNewsId = "Id";
	/**
	 * Inflated in initRefreshListener, added by addFoot, and removed after each load-more, whether
	 * it succeeds or fails.
	 */
	private View footer;
	/**
	 * Stays null until the first loadNews response, which is why onRefresh checks it before
	 * notifying.
	 */
	private Auto4SshopViewAdapter adapter;
	/**
	 * Holds goto_url. Every parse call receives it, including the load-more parses.
	 */
	private String url;
	/**
	 * The next page number to request. The first load sends no page parameter, so load-more starts
	 * at 2.
	 */
	private int count = 2;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getBaseContext());
		list = new ArrayList<FuwuListBean>();
		// Must run before initView, because it sets the content view that holds the list.
		initTitle(getIntent().getStringExtra("title"));
		initView();
		initRefreshListener();
		loadNews();

	}

	private void initRefreshListener() {
		listview.setOnRefreshListner(new CustomListView.OnRefreshListner() {
			@Override
			public void onRefresh() {
				// 更新数据
				list.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				// A refresh restarts paging, so the next load-more asks for page 2 again.
				count = 2;
				loadNews();
			}
		});

		/*
		 * 实现分页加载
		 */
		/*
		 * 设置底部视图，即加载更多
		 */

		footer = View.inflate(this, R.layout.footer, null);
		listview.setOnAddFootListener(new CustomListView.OnAddFootListener() {
			@Override
			public void addFoot() {
				// 添加底部视图
				listview.addFooterView(footer);
			}
		});
		listview.setOnFootLoadingListener(new CustomListView.OnFootLoadingListener() {
			@Override
			public void onFootLoading() {
				// 加载下一页数据
				loadNextNews();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("" + parent);
				System.out.println("" + view);
				System.out.println("" + position);
				System.out.println("" + id);

				Intent intent = new Intent();
				url = getIntent().getStringExtra("goto_url");

				// The footer row is skipped, so tapping it opens nothing.
				if (!view.equals(footer)) {
					// Rows are offset by one from list, so the row at position 1 opens
					// list.get(0).
					String Id = list.get(position - 1).getId();
					intent.putExtra("Id", Id); 
					intent.putExtra("goto_url", url);
					intent.setClass(FuwuListActivity.this,
							FuwuDetialActivity.class);
					startActivity(intent);
				}

			}
		});
	}

	private void initView() {
		listview = (CustomListView) findViewById(R.id.fuwulist_customListView1);

	}

	/**
	 * On success, a new adapter replaces the old one, and then the pull-to-refresh state is
	 * closed. After a JSONException, whatever the parser had added so far is still shown.
	 */
	private void loadNews() {
		url = getIntent().getStringExtra("goto_url");
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						try {
							if(getIntent().getStringExtra("goto_url").equals(Constant.SERVER + "/mobi/list.php?a=ws4sd")){
								PraseJsonUtils.praseAuto4SListJson(response,list,url);
							}else{
								PraseJsonUtils.praseFuwuListJson(response,list,url);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						for(FuwuListBean news:list){
							System.out.println(news);
						}
						// The list is passed to the adapter as is, so later additions and clears
						// show up after notifyDataSetChanged.
						adapter = new Auto4SshopViewAdapter(getBaseContext(),
								list);
						listview.setAdapter(adapter);
						// 更新完成数据
						listview.onRefreshComplete();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}

	

	private void loadNextNews() {
		// count is post-incremented when the request is sent and taken back when it fails. The
		// first load-more asks for &page=2, the next for &page=3.
		String nexturl = getIntent().getStringExtra("goto_url") + "&page=" + (count++);
		StringRequest stringRequest = new StringRequest(Method.GET, nexturl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						// New entries are parsed into a separate list and then appended, so
						// earlier pages keep their positions.
						ArrayList<FuwuListBean> start = new ArrayList<FuwuListBean>();
						try {
							if(getIntent().getStringExtra("goto_url").equals(Constant.SERVER + "/mobi/list.php?a=ws4sd")){
								PraseJsonUtils.praseAuto4SListJson(response,start,url);
							}else{
							PraseJsonUtils.praseFuwuListJson(response,start,url);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						for(FuwuListBean news:start){
							System.out.println(news);
						}
						
						list.addAll(start);
						// 通知数据改变
						adapter.notifyDataSetChanged();
						// 加载更多完成
						listview.onFootLoadingComplete();
						// 移除注脚View
						listview.removeFooterView(footer);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						count--;
						// Failure closes the footer loading state and removes the footer, the same
						// as success does.
						listview.onFootLoadingComplete();
						listview.removeFooterView(footer);
					}
				});
		mQueue.add(stringRequest);
	}
	
	

	/**
	 * requestWindowFeature must come before setContentView, and setFeatureInt after it, so the
	 * title view exists when it is looked up.
	 */
	private void initTitle(String tit) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_fuwu_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);

		title = (TextView) findViewById(R.id.title);
		title.setText(tit);
		findViewById(R.id.click_image).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						finish();
					}
				});
	}
}
