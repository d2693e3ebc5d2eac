/*
 * Shows two news lists, one per page of a ViewPager, each an AutoListView filled through Volley
 * from the news endpoint with category 1 or 2. loadNews fetches the first page of both lists,
 * trimming each response's outer characters before Gson parses it, and keeps the parsed bean and
 * adapter per list. loadNextNews appends later pages to that bean, with count and ssCount holding
 * each list's next page number. The two buttons and the page-change listener keep the current
 * page, the highlighted button and the sliding tab line in step. Tapping a news row opens
 * WebNewsView with that item's id under the mNewsId key.
 */
package com.app.jxt.ui.ggyw;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.app.jxt.R;
import com.app.jxt.adapter.WebNewsAdapter;
import com.app.jxt.bean.WebNews;
import com.app.jxt.bean.WebNewsListBean;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.WebNewsView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GongGao extends Activity {

	protected static final String NEWSLISTFLAG = "newsListflag";
	protected static final String MNewsId = "mNewsId";

	private WebNewsAdapter adapter;
	private AutoListView zdNews;
	private AutoListView ssNews;

	private WebNewsListBean newslistbean;
	private int newsListflag = 0;

	private RequestQueue mQueue;
	private AQuery aq;

	private View footer;

	/**
	 * Page number for the next load-more request. It starts at 2 because loadNews fetches the
	 * first page. count is the first list's, ssCount the second's.
	 */
	private int count = 2;
	private int ssCount = 2;
	/**
	 * Pager adapter over a fixed list of pages. Each page view is itself the key returned by
	 * instantiateItem, so isViewFromObject is a plain identity check, and destroyItem removes that
	 * same view again.
	 */
	public class MyAdapter extends PagerAdapter {
		
		List<View> lists;
		
		public MyAdapter(List<View> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(lists.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(lists.get(position), 0);
			return lists.get(position);
		}

	}

	private List<View> lists = new ArrayList<View>();
	private MyAdapter myAdapter;
	private ViewPager viewPager;
	private ImageView tabLine;
	/**
	 * Half the screen width in pixels, set by initTabLine; it is both the width of the tab line's
	 * bitmap and the distance the line slides per page.
	 */
	private static int tabWidth;
	Button zd;
	Button ss;
	private DisplayMetrics dm = new DisplayMetrics();
	private WebNewsAdapter zdAdapter;
	private WebNewsListBean zdNewslistbean;
	private WebNewsListBean ssNewslistbean;
	private WebNewsAdapter ssAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
		aq = new AQuery(this);
		initTabLine();

		initData();
		// The requests are only queued here. Volley delivers responses on the main thread after
		// onCreate returns, by which time zdNews and ssNews below have been assigned.
		loadNews();
		View view1 = getLayoutInflater().inflate(R.layout.list_item_newsinfo,
				null);
		View view2 = getLayoutInflater().inflate(R.layout.list_item_newsinfo,
				null);
		zdNews = (AutoListView) view1.findViewById(R.id.gonggao_listView1);
		ssNews = (AutoListView) view2.findViewById(R.id.gonggao_listView1);
		zdNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("被点击了");
			}
		});

		lists.add(view1);
		lists.add(view2);

		myAdapter = new MyAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Matrix matrix = new Matrix();
				switch (position) {
				case 0:
					matrix.setTranslate(0, 0);
					break;
				case 1:
					matrix.setTranslate(tabWidth, 0);
					break;
				}
				float j = tabWidth * positionOffset;
				matrix.postTranslate(j, 0);
				tabLine.setImageMatrix(matrix);
			}

			@Override
			public void onPageSelected(int position) {
				// Both buttons go back to the dark colour first, so only the selected page's
				// button ends up highlighted.
				zd.setTextColor(getResources().getColor(R.color.dark));
				ss.setTextColor(getResources().getColor(R.color.dark));
				switch (position) {
				case 0:
					zd.setTextColor(getResources().getColor(R.color.primary));
					break;
				case 1:
					ss.setTextColor(getResources().getColor(R.color.primary));
					break;
				}
			}
		});
		// setOnClick runs last because it uses zdNews, ssNews and viewPager, which must be
		// assigned by then.
		setOnClick();
	}

	private void initTabLine() {
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		tabWidth = dm.widthPixels / 2;
		tabLine = (ImageView) findViewById(R.id.tabLine);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_line);

		// Crops the decoded tab_line image to tabWidth by 8 pixels from its top-left corner;
		// createBitmap throws if the source image is smaller than that.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, 8);
		tabLine.setImageBitmap(bitmap);
	}

	private void initTitle() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gonggaoyaowen);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("公告要闻");
		ImageView imgView = (ImageButton) findViewById(R.id.click_image);
		imgView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.back_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.choose_city);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// finishes the activity.
				return false;
			}
		});
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GongGao.this.finish();
			}
		});
	}

	private void setOnClick() {
		zd = (Button) findViewById(R.id.zdgg_bt);
		ss = (Button) findViewById(R.id.ssyw_bt);
		zd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				newsListflag = 0;
				viewPager.setCurrentItem(0);
			}
		});
		ss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsListflag = 1;
				viewPager.setCurrentItem(1);
			}

		});
		zdNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The footer row has no news item behind it and is ignored. For any other row, the
				// item sits at position minus one in the bean's data, so the row at position 1
				// opens item 0.
				if (!zdNews.footer.equals(view)) {
					String mNewsId = zdNewslistbean.getData().get(position - 1)
							.getId();
					intent.putExtra(MNewsId, mNewsId);
					intent.setClass(GongGao.this, WebNewsView.class);
					startActivity(intent);

				}
			}
		});
		ssNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				if (!ssNews.footer.equals(view)) {
					String mNewsId = ssNewslistbean.getData().get(position - 1)
							.getId();
					intent.putExtra(MNewsId, mNewsId);
					intent.setClass(GongGao.this, WebNewsView.class);
					startActivity(intent);

				}

			}
		});
		// Pulling to refresh either list calls loadNews, which resets both page counters and
		// reloads the first page of both lists.
		zdNews.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadNews();
			}
		});
		ssNews.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadNews();
			}
		});
		zdNews.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				Log.v("debug", "cat");
				// Each list passes its own bean, tab flag, view and adapter, so the appended page
				// lands in that list and only its own counter advances.
				loadNextNews(zdNewslistbean, 0, zdNews, zdAdapter);
			}
		});
		ssNews.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				Log.v("debug", "cat");
				loadNextNews(ssNewslistbean, 1, ssNews, ssAdapter);
			}
		});
	}

	private void initData() {
		newslistbean = new WebNewsListBean();
		mQueue = Volley.newRequestQueue(getBaseContext());
	}

	/**
	 * Fetches page one of both lists. Each success callback parses into the shared newslistbean
	 * and adapter fields, then copies them into that list's own fields. Volley runs these
	 * callbacks one at a time on the main thread, so the two lists never end up sharing a bean. An
	 * error only shows a toast and leaves the list's previous contents.
	 */
	private void loadNews() {
		// Page one is about to be loaded, so the next load-more for either list must ask for page
		// 2 again.
		count = 2;
		ssCount = 2;
		String zdurl = getStringURL(0);
		StringRequest stringRequest = new StringRequest(zdurl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						String s = deleteFirstandLast(response);
						praseJson2NewsArrayList(s);
						adapter = new WebNewsAdapter(getBaseContext(),
								newslistbean.getData(), getIntent()
										.getStringExtra("goto_url"));
						zdNews.setAdapter(adapter);
						zdNews.onRefreshComplete();
						// Kept for loadNextNews, which appends later pages to this bean and
						// refreshes this adapter.
						zdNewslistbean = newslistbean;
						zdAdapter = adapter;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						Toast.makeText(getBaseContext(), "现在网络状况不是很好，请稍后再试。",
								Toast.LENGTH_SHORT).show();
					}
				});

		String ssurl = getStringURL(1);
		StringRequest stringRequest2 = new StringRequest(ssurl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						String s = deleteFirstandLast(response);
						praseJson2NewsArrayList(s);
						adapter = new WebNewsAdapter(getBaseContext(),
								newslistbean.getData(), getIntent()
										.getStringExtra("goto_url"));
						ssNews.setAdapter(adapter);
						ssNews.onRefreshComplete();
						ssNewslistbean = newslistbean;
						ssAdapter = adapter;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						Toast.makeText(getBaseContext(), "现在网络状况不是很好，请稍后再试。",
								Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(stringRequest);
		mQueue.add(stringRequest2);
	}

	/**
	 * Maps tab 0 to category 1 and any other value to category 2. For example, flag 1 yields the
	 * endpoint with c=2, to which loadNextNews appends &page=N.
	 */
	private String getStringURL(int newsListflag) {
		String baseURL = Constant.SERVER + "/v2/mobi/news.php?c=";
		if (newsListflag == 0) {
			return baseURL + "1";
		} else {
			return baseURL + "2";
		}
	}

	private void loadNextNews(final WebNewsListBean bean, final int flag,
			final AutoListView list, final WebNewsAdapter madapter) {

		// Post-increment: each tab's first load-more asks for page 2, the next for page 3; a failed
		// request takes its page back.
		String nexturl = getStringURL(flag) + "&page=" + (flag == 0 ? count++ : ssCount++);
		StringRequest stringRequest = new StringRequest(nexturl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						Log.d("TAG", response);

						String s = deleteFirstandLast(response);
						Log.v("debug", s);
						ArrayList<WebNews> res = addpraseJson2NewsArrayList(s);
						// Appends in place to the bean stored for this list. It then tells the
						// list that the load finished and how many items arrived, before notifying
						// the adapter.
						bean.getData().addAll(res);
						list.onLoadComplete();
						list.setResultSize(res.size());
						madapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						if (flag == 0)
							count--;
						else
							ssCount--;
						// Ends the list's load on failure as it does on success, after the page
						// counter has been rolled back.
						list.onLoadComplete();
						Toast.makeText(getBaseContext(), "现在网络状况不是很好，请稍后再试。",
								Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(stringRequest);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and reports the key as handled; every other key goes to the
		// default handling.
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			consumed = true;

		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * Replaces the shared newslistbean field with the parsed result, which the loadNews callbacks
	 * read right after this call.
	 */
	private void praseJson2NewsArrayList(String str) {
		Gson gson = new Gson();
		newslistbean = gson.fromJson(str, WebNewsListBean.class);
		System.out.println(newslistbean);

	}
	/**
	 * Parses into a local bean and returns only its items, so newslistbean and the per-list beans
	 * stay as they are.
	 */
	private ArrayList<WebNews> addpraseJson2NewsArrayList(String str) {
		Gson gson = new Gson();
		 WebNewsListBean newslist = gson.fromJson(str, WebNewsListBean.class);
		System.out.println(newslistbean);
		return newslist.getData();

	}
	/**
	 * Strips one character from each end before the text is handed to Gson; for example, "xABCy"
	 * becomes "ABC". A response shorter than two characters makes deleteCharAt throw
	 * StringIndexOutOfBoundsException.
	 */
	private static String deleteFirstandLast(String response) {
		StringBuffer sbf = new StringBuffer(response);
		// 去掉首尾字符
		sbf.deleteCharAt(0);
		sbf.deleteCharAt(sbf.length() - 1);

		String s = sbf.toString();
		return s;
	}
}
