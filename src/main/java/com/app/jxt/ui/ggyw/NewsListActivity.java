/*
 * Shows a news screen with two to four tabs, each a pull-to-refresh list that pages through one
 * news category. onCreate calls loadType, initTitle, initTabLine, initView and loadNews in that
 * order. loadType fills the tab labels and category ids, and its callback calls loadNews again so
 * each tab present fetches its first page. Per-tab lists, adapters, page counters and
 * clicked-position lists are fields shared by the loaders, the item click handlers and the row
 * adapters, which tint the titles of rows already opened. A Handler moves the loading, offline and
 * retry views between states, including for messages sent from a Timer thread.
 */
package com.app.jxt.ui.ggyw;

import com.app.jxt.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.bean.NewsBean;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.ProgressBarItem;
import com.app.jxt.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the tab buttons, a sliding underline and a ViewPager whose pages are
 * AutoListViews built from the same layout.
 */
public class NewsListActivity extends Activity {

	/**
	 * Width in pixels of one tab, set by initTabLine; onPageScrolled multiplies it by the page
	 * index to place the underline. It is static, so all instances share it.
	 */
	private static int tabWidth;
	private ImageView tabLine;
	/**
	 * Filled by initTabLine from the default display, then used only for its widthPixels.
	 */
	private DisplayMetrics dm = new DisplayMetrics();

	private TextView title;
	private Handler handler;
	private ViewPager viewPager;

	/**
	 * First tab's list view; zdList and zdAdapter are replaced as a pair on each refresh.
	 */
	private AutoListView zdListView;
	private MyListViewAdapter zdAdapter;
	private List<NewsBean> zdList;

	private MyListViewAdapterb ssAdapter;
	private List<NewsBean> ssList;

	private MyListViewAdapterc jsAdapter;
	private List<NewsBean> jsList;

	/**
	 * The fourth tab reuses the third tab's adapter class but keeps its own list, adapter and
	 * counter.
	 */
	private MyListViewAdapterc fourthAdapter;
	private List<NewsBean> fourthList;

	/**
	 * Pager page views in tab order; initView adds two to four of them, depending on
	 * MainActivity.btCount.
	 */
	private List<View> lists = new ArrayList<View>();
	private Button zdggButton;
	private Button ssywButton;
	private Button jsButton;
	private Button fourthButton;
	private AutoListView ssView;

	private AutoListView bt3View;

	private AutoListView bt4View;

	private SharedPreferences sp;
	/**
	 * Cache lifetime passed to every AQuery request. loadType sets it to 300000, which AQuery
	 * reads as milliseconds (five minutes). loadType runs first in onCreate, so the news requests
	 * never see the default zero.
	 */
	private int expire;
	private String lable1;
	private String lable2;
	private String lable3;
	private String lable4;
	/**
	 * Category ids from loadType, one per tab, sent as the c parameter of news.php.
	 */
	private String id1;
	private String id2;
	private String id3;
	private String id4;

	private AQuery aq;

	/**
	 * Next page number to request for each tab. The first fetch sends no page parameter and counts
	 * as page 1, so each refresh resets its counter to 2, and each load-more sends the current
	 * value and then increments it.
	 */
	private int zdPage = 2;
	private int ssPage = 2;
	private int jsPage = 2;
	private int fourthPage = 2;
	/**
	 * Page index of the tab last chosen by a button, 0 to 3. Swiping the pager leaves it
	 * unchanged.
	 */
	private int newsListflag = 0;
	private View progressBarItem;
	/**
	 * Created on each offline retry tap to send the delayed failure message; the handler cancels
	 * it.
	 */
	private Timer timer;

	/**
	 * List-view positions of rows opened on each tab. Item rows start at list position 1, so
	 * adapters compare these with their own 0-based position plus 1. Entries survive refreshes,
	 * and repeated taps add repeats.
	 */
	private List<Integer> zdClickedPositions;
	private List<Integer> ssClickedPositions;
	private List<Integer> jsClickedPositions;
	private List<Integer> fourthClickedPositions;
	/**
	 * Title line count written by the posted row runnables and read by getView in all three
	 * adapters.
	 */
	private int lineCount = 0;
	private int btCount;
	/**
	 * Order matters here. loadType sets expire before any news request, and initView sets sp,
	 * which every news URL reads. The views and handler that loadType's callback touches come from
	 * initTitle and initView. loadNews then starts the first lists, and loadType's callback starts
	 * them again once the category ids are filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zdClickedPositions = new ArrayList<Integer>();
		ssClickedPositions = new ArrayList<Integer>();
		jsClickedPositions = new ArrayList<Integer>();
		fourthClickedPositions = new ArrayList<Integer>();
		PushApplication.addActivity(this);
		// AQuery's file cache, used by these requests and by row images with file caching on, goes
		// in a myapp folder on external storage.
		File ext = Environment.getExternalStorageDirectory();
		File cacheDir = new File(ext, "myapp");
		AQUtility.setCacheDir(cacheDir);
		loadType();
		initTitle();
		initTabLine();
		initView();
		loadNews(MainActivity.btCount);
	}

	/**
	 * requestWindowFeature must come before setContentView for the custom title bar to apply. The
	 * back arrow finishes the activity, and each tab button moves the pager to its index.
	 */
	private void initTitle() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gonggaoyaowen);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		title = (TextView) findViewById(R.id.title);
		title.setText("公告要闻");
		findViewById(R.id.click_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		zdggButton = (Button) findViewById(R.id.zdgg_bt);
		ssywButton = (Button) findViewById(R.id.ssyw_bt);
		jsButton = (Button) findViewById(R.id.bt3);
		fourthButton = (Button) findViewById(R.id.bt4);
		zdggButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Buttons only move the pager; text color and underline follow from the pager
				// listeners.
				newsListflag = 0;
				viewPager.setCurrentItem(0);
			}
		});
		ssywButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newsListflag = 1;
				viewPager.setCurrentItem(1);
			}
		});

		jsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newsListflag = 2;
				viewPager.setCurrentItem(2);
			}
		});
		fourthButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newsListflag = 3;
				viewPager.setCurrentItem(3);
			}
		});
	}

	/**
	 * Example: on a 1080-pixel-wide screen with MainActivity.btCount 4, tabWidth is 270. A count
	 * of 0 splits the width by 3 instead.
	 */
	private void initTabLine() {
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (MainActivity.btCount != 0) {
			tabWidth = dm.widthPixels / MainActivity.btCount;
		} else {
			if (MainActivity.btCount == 0) {
				tabWidth = dm.widthPixels / 3;
			}
		}
		System.out.println("btCount==========================="+btCount);
		tabLine = (ImageView) findViewById(R.id.tabLine);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.out);
		// Bitmap.createBitmap requires the crop to lie inside the decoded drawable, so the
		// drawable must be at least tabWidth wide and 8 pixels tall, or this throws.
		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, 8);
		tabLine.setImageBitmap(b);

	}

	/**
	 * Builds the pager pages and binds the refresh, load-more and click listeners. Also creates
	 * the handler for the loading and offline views, then sets up offline detection and the retry
	 * tap.
	 */
	private void initView() {
		getExternalCacheDir();
		// Every news URL reads cityId from these preferences and falls back to "51" when it is
		// absent.
		sp = getSharedPreferences("location", MODE_PRIVATE);
		View view1 = getLayoutInflater().inflate(R.layout.list_item_newsinfo,
				null);
		View view2 = getLayoutInflater().inflate(R.layout.list_item_newsinfo,
				null);
		View view3 = getLayoutInflater().inflate(R.layout.list_item_newsinfo,
				null);
		View view4 = getLayoutInflater().inflate(R.layout.list_item_newsinfo,
				null);
		// All four pages come from one layout, so each list is found by the same id inside its own
		// inflated view.
		zdListView = (AutoListView) view1.findViewById(R.id.gonggao_listView1);
		ssView = (AutoListView) view2.findViewById(R.id.gonggao_listView1);
		bt3View = (AutoListView) view3.findViewById(R.id.gonggao_listView1);
		bt4View = (AutoListView) view4.findViewById(R.id.gonggao_listView1);
		
		// Pull-to-refresh reloads page 1; reaching the list end fetches the next page.
		zdListView
				.setOnRefreshListener(new AutoListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						loadZDNews();
					}
				});
		zdListView.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				loadZDNextNews();
			}
		});
		// The third and fourth tabs share loaders; the view passed in tells them which tab's
		// fields to use.
		bt3View.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadJSNews(bt3View);
			}
		});
		bt3View.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				loadJSNextNews(bt3View);
			}
		});
		bt4View.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadJSNews(bt4View);
			}
		});
		bt4View.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				loadJSNextNews(bt4View);
			}
		});
		ssView
				.setOnRefreshListener(new AutoListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						loadSSNews();
					}
				});
		ssView.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				loadSSNextNews();
			}
		});

		lists.add(view1);
		lists.add(view2);
		// Counts 2, 3 and 4 give that many pages; any other count leaves two pages.
		switch (MainActivity.btCount) {
		case 2:
			break;
		case 3:
			lists.add(view3);
			break;
		case 4:
			lists.add(view3);
			lists.add(view4);
			break;
		default:
			break;
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		viewPager.setAdapter(new MyAdapter(lists));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			// Places the underline at position times tabWidth, plus the fraction already dragged
			// toward the next page. Example: tabWidth 270, position 1 and offset 0.5 give 270 +
			// 135 = 405 pixels.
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
				case 2:
					matrix.setTranslate(tabWidth * 2, 0);

					break;
				case 3:
					matrix.setTranslate(tabWidth * 3, 0);

					break;
				default:
					break;

				}
				float t = tabWidth * positionOffset;
				matrix.postTranslate(t, 0);
				tabLine.setImageMatrix(matrix);
			}

			// Resets all four buttons to the dark color, then gives the selected page's button the
			// primary color; positions above 3 leave all four dark.
			@Override
			public void onPageSelected(int position) {
				zdggButton.setTextColor(getResources().getColor(R.color.dark));
				ssywButton.setTextColor(getResources().getColor(R.color.dark));
				jsButton.setTextColor(getResources().getColor(R.color.dark));
				fourthButton.setTextColor(getResources().getColor(R.color.dark));
				switch (position) {
				case 0:
					zdggButton.setTextColor(getResources().getColor(
							R.color.primary));
					break;
				case 1:
					ssywButton.setTextColor(getResources().getColor(
							R.color.primary));
					break;
				case 2:
					jsButton.setTextColor(getResources().getColor(
							R.color.primary));
					break;
				case 3:
					fourthButton.setTextColor(getResources().getColor(
							R.color.primary));
					break;

				}
			}
		});

		// Item rows start at list position 1, so position - 1 indexes zdList. Position size + 1 is
		// the row after the last item, which holds none and is ignored. Example: tapping the first
		// item gives position 1, which is recorded and opens zdList.get(0).
		zdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != zdList.size() + 1) {
					// Recorded before refresh, so the redrawn row already shows the opened tint.
					zdClickedPositions.add(position);
					zdAdapter.refresh();
					Intent intent = new Intent(NewsListActivity.this,
							NewsDetailActivity.class);
					// NewsDetailActivity receives the item id and "news" as the context extra.
					intent.putExtra("id", zdList.get(position - 1).getId());
					intent.putExtra("context", "news");
					startActivity(intent);
				}
			}
		});
		// Same handling as the first tab, for ssList and ssClickedPositions.
		ssView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != ssList.size() + 1) {
					ssClickedPositions.add(position);
					ssAdapter.refresh();
					Intent intent = new Intent(NewsListActivity.this,
							NewsDetailActivity.class);
					intent.putExtra("id", ssList.get(position - 1).getId());
					intent.putExtra("context", "news");
					startActivity(intent);
				}
			}
		});
		// Same handling, for the third tab's jsList.
		bt3View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != jsList.size() + 1) {
					jsClickedPositions.add(position);
					jsAdapter.refresh();
					Intent intent = new Intent(NewsListActivity.this,
							NewsDetailActivity.class);
					intent.putExtra("id", jsList.get(position - 1).getId());
					intent.putExtra("context", "news");
					startActivity(intent);
				}
			}
		});
		// Same handling, for the fourth tab's fourthList.
		bt4View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != fourthList.size() + 1) {
					fourthClickedPositions.add(position);
					fourthAdapter.refresh();
					Intent intent = new Intent(NewsListActivity.this,
							NewsDetailActivity.class);
					intent.putExtra("id", fourthList.get(position - 1).getId());
					intent.putExtra("context", "news");
					startActivity(intent);
				}
			}
		});

		// Created on the main thread, so handleMessage runs there; this lets the Timer thread
		// change views by sending messages. Message 1 shows progress and hides the offline image.
		// Message 2 reverses that with a failure toast and cancels the timer. Message 3 hides
		// progress, the offline image and the rl container once categories load.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					((ImageView) findViewById(R.id.webImage))
							.setVisibility(View.GONE);
					progressBarItem.setVisibility(View.VISIBLE);
					break;
				case 2:
					progressBarItem.setVisibility(View.GONE);
					((ImageView) findViewById(R.id.webImage))
							.setVisibility(View.VISIBLE);
					Toast.makeText(NewsListActivity.this, "网络连接失败，请检查一下网络设置",
							Toast.LENGTH_LONG).show();
					// Timer.cancel ends this timer's thread; each retry tap makes a new Timer.
					timer.cancel();
					break;
				case 3:
					progressBarItem.setVisibility(View.GONE);
					((ImageView) findViewById(R.id.webImage))
							.setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.rl))
							.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};
		progressBarItem = (ProgressBarItem) findViewById(R.id.myloading_item_id);
		// When neither connection check passes at startup, the offline image and container are
		// shown in place of the progress view.
		if (!(Utils.isNetworkConnected(NewsListActivity.this) || Utils
				.isWifiConnected(NewsListActivity.this))) {
			((ImageView) findViewById(R.id.webImage)).setVisibility(View.VISIBLE);
			progressBarItem.setVisibility(View.GONE);
		}
		progressBarItem = (ProgressBarItem) findViewById(R.id.myloading_item_id);
		if (!(Utils.isNetworkConnected(this) || Utils.isWifiConnected(this))) {
			((RelativeLayout) findViewById(R.id.rl))
					.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.webImage)).setVisibility(View.VISIBLE);
			progressBarItem.setVisibility(View.GONE);
		}
		((ImageView) findViewById(R.id.webImage))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The retry tap shows progress when a connection exists. Without one, it
						// shows progress, and one second later message 2 from the timer thread
						// restores the offline image.
						if (Utils.isNetworkConnected(NewsListActivity.this)
								|| Utils
										.isWifiConnected(NewsListActivity.this)) {
							((ImageView) findViewById(R.id.webImage))
									.setVisibility(View.GONE);
							progressBarItem.setVisibility(View.VISIBLE);

						} else {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									Message message = new Message();
									message.what = 2;
									handler.sendMessage(message);
								}
							}, 1000);
						}
						// Runs in both cases; on success, its callback sends message 3, which
						// clears the loading views.
						loadType();
					}
				});
	}

	/**
	 * Entries 0 and 1 of data are always read. A data array of length 3 adds the third tab, length
	 * 4 adds the third and fourth, and any other length leaves them hidden. A JSON error, such as
	 * fewer than two entries, is printed and nothing further changes. A null response shows a
	 * toast.
	 */
	private void loadType() {
		expire = 300000;
		new AQuery(getParent()).ajax(Constant.SERVER + "/v2/mobi/newsItem.php?id=1",
				JSONObject.class, expire, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out.println(json);
							try {
								// An "s" value of "1" marks success; any other value makes the
								// callback do nothing.
								if (json.getString("s").equals("1")) {
									lable1 = json.getJSONArray("data")
											.getJSONObject(0).getString("name");
									lable2 = json.getJSONArray("data")
											.getJSONObject(1).getString("name");
									Log.i("", "------lable1+lable2--->"+lable1+"+"+lable2);
									JSONArray jsonArray = json.getJSONArray("data");
									if (jsonArray.length() == 3) {
										lable3 = json.getJSONArray("data")
												.getJSONObject(2).getString("name");
										Log.i("", "----lable3----->"+lable3);
										id3 = json.getJSONArray("data")
												.getJSONObject(2).getString("id");
										((TextView) findViewById(R.id.bt3))
												.setText(lable3);
										((RelativeLayout) findViewById(R.id.rl3))
												.setVisibility(View.VISIBLE);
										// Stored in this activity's btCount field; the pages and
										// the loadNews call below read MainActivity.btCount.
										btCount = 3;
									}
									if (jsonArray.length() == 4) {
										lable3 = json.getJSONArray("data")
												.getJSONObject(2).getString("name");
										id3 = json.getJSONArray("data")
												.getJSONObject(2).getString("id");
										((TextView) findViewById(R.id.bt3))
												.setText(lable3);
										((RelativeLayout) findViewById(R.id.rl3))
												.setVisibility(View.VISIBLE);
										lable4 = json.getJSONArray("data")
												.getJSONObject(3).getString("name");
										Log.i("", "-----lable4---->"+lable4);
										id4 = json.getJSONArray("data")
												.getJSONObject(3).getString("id");
										((TextView) findViewById(R.id.bt4))
												.setText(lable4);
										((RelativeLayout) findViewById(R.id.rl4))
												.setVisibility(View.VISIBLE);
										btCount = 4;
									}
									id1 = json.getJSONArray("data")
											.getJSONObject(0).getString("id");
									id2 = json.getJSONArray("data")
											.getJSONObject(1).getString("id");
									((TextView) findViewById(R.id.zdgg_bt))
											.setText(lable1);
									((TextView) findViewById(R.id.ssyw_bt))
											.setText(lable2);
									Message msg = new Message();
									msg.what = 3;
									handler.sendMessage(msg);
									// Reloads the lists now that the category ids are set.
									loadNews(MainActivity.btCount);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							System.out.println(status.getCode());
							Toast.makeText(getBaseContext(),
									"网络连接错误，请稍后重试", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
	}

	/**
	 * Starts the page-1 load of each tab present: count 2 loads two tabs, 3 adds the third, 4 adds
	 * the third and fourth, and other counts load nothing. Each response replaces its own tab's
	 * list in whatever order the responses arrive.
	 */
	private void loadNews(int btCount) {
		switch (btCount) {
		case 2:
			loadZDNews();
			loadSSNews();
			break;
		case 3:
			loadZDNews();
			loadSSNews();
			loadJSNews(bt3View);
			break;
		case 4:
			loadZDNews();
			loadSSNews();
			loadJSNews(bt3View);
			loadJSNews(bt4View);
			break;
		}

	}

	/**
	 * Replaces the third page's list and adapter with a fresh first page, or the fourth page's for
	 * bt4View. The category is id3 (id4) and the city comes from the "location" preferences,
	 * defaulting to "51".
	 */
	private void loadJSNews(final AutoListView view) {
		// Compared by reference to choose which tab's category, list, adapter and counter this
		// call fills.
		final boolean fourth = view == bt4View;
		AQuery zdAq = new AQuery(getApplicationContext());
		zdAq.ajax(
				Constant.SERVER + "/v2/mobi/news.php?c=" + (fourth ? id4 : id3) + "&cityId="
						+ sp.getString("cityId", "51"), JSONObject.class,
				expire, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out.println(json);
							try {
								if (json.getString("s").equals("1")) {
									List<NewsBean> list = Json2List(json
											.getJSONArray("data"));
									// Both tabs use the same adapter class, but each gets its own
									// clicked-position list.
									MyListViewAdapterc adapter = new MyListViewAdapterc(list,
											fourth ? fourthClickedPositions : jsClickedPositions);
									if (fourth) {
										fourthList = list;
										fourthAdapter = adapter;
										fourthPage = 2;
									} else {
										jsList = list;
										jsAdapter = adapter;
										jsPage = 2;
									}
									view.setAdapter(adapter);
									// AutoListView receives the number of items in the page just
									// loaded.
									view.setResultSize(list
											.size());
									view.onRefreshComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null response shows a toast, hides the ll content and shows the rl
							// container; the list keeps its previous adapter.
							Toast.makeText(getApplicationContext(), "暂无数据，请稍后重试",
									Toast.LENGTH_SHORT).show();
							((LinearLayout) findViewById(R.id.ll))
									.setVisibility(View.GONE);
							((RelativeLayout) findViewById(R.id.rl))
									.setVisibility(View.VISIBLE);
						}
					};
				});
	}

	/**
	 * Fetches page 1 of category id1 and replaces zdList, its adapter and the page counter
	 * together. A new adapter is needed because the list object itself changes. onRefreshComplete
	 * ends the pull-to-refresh state.
	 */
	private void loadZDNews() {
		AQuery zdAq = new AQuery(getApplicationContext());
		zdAq.ajax(
				Constant.SERVER + "/v2/mobi/news.php?c=" + id1 + "&cityId="
						+ sp.getString("cityId", "51"), JSONObject.class,
				expire, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out.println(json);
							try {
								if (json.getString("s").equals("1")) {
									zdList = Json2List(json
											.getJSONArray("data"));
									zdPage = 2;
									zdAdapter = new MyListViewAdapter(zdList);
									zdListView.setAdapter(zdAdapter);
									zdListView.setResultSize(zdList
											.size());
									zdListView.onRefreshComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(), "暂无数据，请稍后重试",
									Toast.LENGTH_SHORT).show();
							((LinearLayout) findViewById(R.id.ll))
									.setVisibility(View.GONE);
							((RelativeLayout) findViewById(R.id.rl))
									.setVisibility(View.VISIBLE);
						}
					};
				});
	}

	/**
	 * Same steps as loadZDNews, for category id2, filling ssList through MyListViewAdapterb.
	 */
	private void loadSSNews() {
		AQuery ssAq = new AQuery(getApplicationContext());
		ssAq.ajax(
				Constant.SERVER + "/v2/mobi/news.php?c=" + id2 + "&cityId="
						+ sp.getString("cityId", "51"), JSONObject.class,
				expire, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out.println(json);
							try {
								if (json.getString("s").equals("1")) {
									ssList = Json2List(json
											.getJSONArray("data"));
									ssPage = 2;
									ssAdapter = new MyListViewAdapterb(ssList);
									ssView.setAdapter(ssAdapter);
									ssView.setResultSize(ssList
											.size());
									ssView.onRefreshComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(), "暂无数据，请稍后重试",
									Toast.LENGTH_SHORT).show();
							((LinearLayout) findViewById(R.id.ll))
									.setVisibility(View.GONE);
							((RelativeLayout) findViewById(R.id.rl))
									.setVisibility(View.VISIBLE);
						}
					};
				});
	}

	/**
	 * Sends zdPage and increments it while the URL is built, so by the time the callback runs the
	 * counter already names the following page. Items are appended to the existing zdList, so the
	 * current adapter only needs notifyDataSetChanged.
	 */
	private void loadZDNextNews() {
		AQuery zdAq = new AQuery(getApplicationContext());
		zdAq.ajax(
				Constant.SERVER + "/v2/mobi/news.php?c=" + id1 + "&cityId="
						+ sp.getString("cityId", "51") + "&page=" + zdPage++,
				JSONObject.class, expire, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							try {
								if (json.getString("s").equals("1")) {
									zdList.addAll(Json2List(json
											.getJSONArray("data")));
									zdAdapter.notifyDataSetChanged();
									// Yields the size of the page just added, taking each earlier
									// page as 20 items. Example: page 1 holds 20 and page 2
									// returns 7, so zdPage is 3 and 27 - (3 - 2) * 20 = 7.
									zdListView.setResultSize(zdList
											.size()- (zdPage - 2) * 20);
									zdListView.onLoadComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(), "暂无数据，请稍后重试",
									Toast.LENGTH_SHORT).show();
							((LinearLayout) findViewById(R.id.ll))
									.setVisibility(View.GONE);
							((RelativeLayout) findViewById(R.id.rl))
									.setVisibility(View.VISIBLE);
						}
					};
				});
	}

	/**
	 * Same steps as loadZDNextNews, for category id2, ssList and ssPage.
	 */
	private void loadSSNextNews() {
		AQuery zdAq = new AQuery(getApplicationContext());
		zdAq.ajax(
				Constant.SERVER + "/v2/mobi/news.php?c=" + id2 + "&cityId="
						+ sp.getString("cityId", "51") + "&page=" + ssPage++,
				JSONObject.class, expire, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							try {
								if (json.getString("s").equals("1")) {
									ssList.addAll(Json2List(json
											.getJSONArray("data")));
									ssAdapter.notifyDataSetChanged();
									ssView.setResultSize(ssList.size()
											- (ssPage - 2) * 20);
									ssView.onLoadComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(), "暂无数据，请稍后重试",
									Toast.LENGTH_SHORT).show();
							((LinearLayout) findViewById(R.id.ll))
									.setVisibility(View.GONE);
							((RelativeLayout) findViewById(R.id.rl))
									.setVisibility(View.VISIBLE);
						}
					};
				});
	}

	/**
	 * Same as loadSSNextNews, for category id3 and the third page, paging with jsPage, or for
	 * bt4View category id4 and the fourth page, paging with fourthPage.
	 */
	private void loadJSNextNews(final AutoListView view) {
		final boolean fourth = view == bt4View;
		AQuery zdAq = new AQuery(getApplicationContext());
		zdAq.ajax(
				Constant.SERVER + "/v2/mobi/news.php?c=" + (fourth ? id4 : id3) + "&cityId="
						+ sp.getString("cityId", "51") + "&page=" + (fourth ? fourthPage++ : jsPage++),
				JSONObject.class, expire, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							try {
								if (json.getString("s").equals("1")) {
									// Appends to the tab's existing list, which its adapter also
									// holds.
									List<NewsBean> list = fourth ? fourthList : jsList;
									list.addAll(Json2List(json
											.getJSONArray("data")));
									(fourth ? fourthAdapter : jsAdapter).notifyDataSetChanged();
									// Same newest-page count as in loadZDNextNews, using that
									// tab's counter.
									view.setResultSize(list.size()
											- ((fourth ? fourthPage : jsPage) - 2) * 20);
									view.onLoadComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(), "暂无数据，请稍后重试",
									Toast.LENGTH_SHORT).show();
							((LinearLayout) findViewById(R.id.ll))
									.setVisibility(View.GONE);
							((RelativeLayout) findViewById(R.id.rl))
									.setVisibility(View.VISIBLE);
						}
					};
				});
	}


	/**
	 * Turns each data entry into a NewsBean and needs id, title, content, time_view, visit, typeId
	 * and imgPath. An entry missing any of these throws, is printed and left out, while the
	 * remaining entries continue. An empty array gives an empty list.
	 */
	private List<NewsBean> Json2List(JSONArray array) {
		List<NewsBean> li = new ArrayList<NewsBean>();
		for (int i = 0; i < array.length(); i++) {
			NewsBean bean = new NewsBean();
			try {
				bean.setId(array.getJSONObject(i).getString("id"));
				bean.setTitle(array.getJSONObject(i).getString("title"));
				bean.setContent(array.getJSONObject(i).getString("content"));
				bean.setTime(array.getJSONObject(i).getString("time_view"));
				bean.setVisit(array.getJSONObject(i).getString("visit"));
				bean.setTypeId(array.getJSONObject(i).getString("typeId"));
				// imgPath is passed through Utils.getTMPath with 1 before it is stored.
				bean.setImgPath(Utils.getTMPath(array.getJSONObject(i)
						.getString("imgPath"),1));
				li.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return li;
	}

	/**
	 * Serves the prebuilt page views to the ViewPager. Each view acts as its own key, so
	 * isViewFromObject is an identity check. instantiateItem adds the view for a position and
	 * returns it, and destroyItem removes that same view.
	 */
	public class MyAdapter extends PagerAdapter {
		List<View> viewLists;

		public MyAdapter(List<View> lists) {
			viewLists = lists;
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {

			((ViewPager) view).removeView(viewLists.get(position));
		}

		@Override
		public Object instantiateItem(View view, int position) {

			((ViewPager) view).addView(viewLists.get(position), 0);
			return viewLists.get(position);
		}
	}

	/**
	 * Row adapter for the first tab. getItem returns null and getItemId returns 0, so the click
	 * handlers read items from zdList directly. getView inflates a new row on each call, fills the
	 * title, content, time and visit count, and tints titles whose list position is in
	 * zdClickedPositions.
	 */
	class MyListViewAdapter extends BaseAdapter {
		List<NewsBean> newsList;

		MyListViewAdapter(List<NewsBean> newsList) {
			this.newsList = newsList;
		}

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Called after a click so the visible rows redraw with the new tint.
		 */
		public void refresh() {
			notifyDataSetChanged();
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder = new ViewHolder();
			View view = View.inflate(getApplicationContext(),
					R.layout.listview_item, null);
			holder.tvTitle = (TextView) view.findViewById(R.id.lvItem_textView1);
			holder.tvContent = (TextView) view
					.findViewById(R.id.lvItem_textView2);
			holder.tvSendTime = (TextView) view
					.findViewById(R.id.lvItem_textView3);
			holder.tvVisit = (TextView) view.findViewById(R.id.lvItem_textView4);
			holder.ivImg = (ImageView) view.findViewById(R.id.img);
			if (newsList != null) {
				System.out.println(newsList.get(position));
				// The posted runnable runs later on the UI thread, after this getView call
				// returns, and stores the title's line count in lineCount.
				holder.tvTitle.post(new Runnable() {

					@Override
					public synchronized void run() {
						System.out.println("第" + position + "行行数为"
								+ holder.tvTitle.getLineCount());
						lineCount = holder.tvTitle.getLineCount();
						notify();
					}
				});
				System.out.println("lineCount" + lineCount);
				synchronized (holder) {
					// When the last stored title line count is 1, the content gets up to two
					// lines.
					if (lineCount == 1) {
						holder.tvContent
								.setMaxLines(2);
					} 
				}
				if (zdClickedPositions.size() > 0) {
					for (int i = 0; i < zdClickedPositions.size(); i++) {
						// Adapter positions are 0-based and stored positions start at 1, hence
						// position + 1. Example: a stored 3 tints row 2.
						if (zdClickedPositions.get(i) == position + 1) {
							holder.tvTitle.setTextColor(Color
									.parseColor("#46A3FF"));
						}
					}
				}
				holder.tvTitle.setText(newsList.get(position).getTitle());
				holder.tvSendTime.setText(newsList.get(position).getTime());
				holder.tvContent.setText(newsList.get(position).getContent());
				holder.tvVisit.setText(newsList.get(position).getVisit());
				// Rows with typeId "2" show an image, which AQuery loads with memory and file
				// caching, a target width of 200 and fallback resource 0. Other rows hide the
				// image and limit content to two lines when the title exceeds 22 characters.
				if (newsList.get(position).getTypeId().equals("2")) {
					AQuery aq = new AQuery(view);
					holder.ivImg.setVisibility(View.VISIBLE);
					aq.id(holder.ivImg).image(
							Constant.SERVER + "/v2/file/image/upload//news/"
									+ newsList.get(position).getImgPath(), true,
							true, 200, 0);
				} else {
					holder.ivImg.setVisibility(View.GONE);
					if (holder.tvTitle.getText().length() > 22) {
						holder.tvContent.setMaxLines(2);
					}
				}
			}
			return view;
		}
	}
	/**
	 * Same row logic as MyListViewAdapter for the second tab, tinting titles from
	 * ssClickedPositions.
	 */
	class MyListViewAdapterb extends BaseAdapter {
		List<NewsBean> newsList;

		MyListViewAdapterb(List<NewsBean> newsList) {
			this.newsList = newsList;
		}

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder = new ViewHolder();
			View view = View.inflate(getApplicationContext(),
					R.layout.listview_item, null);
			holder.tvTitle = (TextView) view.findViewById(R.id.lvItem_textView1);
			holder.tvContent = (TextView) view
					.findViewById(R.id.lvItem_textView2);
			holder.tvSendTime = (TextView) view
					.findViewById(R.id.lvItem_textView3);
			holder.tvVisit = (TextView) view.findViewById(R.id.lvItem_textView4);
			holder.ivImg = (ImageView) view.findViewById(R.id.img);
			if (newsList != null) {
				System.out.println(newsList.get(position));
				holder.tvTitle.post(new Runnable() {

					@Override
					public synchronized void run() {
						System.out.println("第" + position + "行行数为"
								+ holder.tvTitle.getLineCount());
						lineCount = holder.tvTitle.getLineCount();
						notify();
					}
				});
				System.out.println("lineCount" + lineCount);
				synchronized (holder) {
					if (lineCount == 1) {
						holder.tvContent
								.setMaxLines(2);
					} 
				}
				if (ssClickedPositions.size() > 0) {
					for (int i = 0; i < ssClickedPositions.size(); i++) {
						if (ssClickedPositions.get(i) == position + 1) {
							holder.tvTitle.setTextColor(Color
									.parseColor("#46A3FF"));
						}
					}
				}
				holder.tvTitle.setText(newsList.get(position).getTitle());
				holder.tvSendTime.setText(newsList.get(position).getTime());
				holder.tvContent.setText(newsList.get(position).getContent());
				holder.tvVisit.setText(newsList.get(position).getVisit());
				if (newsList.get(position).getTypeId().equals("2")) {
					AQuery aq = new AQuery(view);
					holder.ivImg.setVisibility(View.VISIBLE);
					aq.id(holder.ivImg).image(
							Constant.SERVER + "/v2/file/image/upload//news/"
									+ newsList.get(position).getImgPath(), true,
							true, 200, 0);
				} else {
					holder.ivImg.setVisibility(View.GONE);
					if (holder.tvTitle.getText().length() > 22) {
						holder.tvContent.setMaxLines(2);
					}
				}
			}
			return view;
		}
	}
	/**
	 * Same row logic as MyListViewAdapter, for the third and fourth pages, marking clicks from the
	 * page's clicked positions.
	 */
	class MyListViewAdapterc extends BaseAdapter {
		List<NewsBean> newsList;
		/**
		 * The same list object the activity passes in, so clicks recorded there show here after
		 * refresh.
		 */
		List<Integer> clickedPositions;

		MyListViewAdapterc(List<NewsBean> newsList, List<Integer> clickedPositions) {
			this.newsList = newsList;
			this.clickedPositions = clickedPositions;
		}

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder = new ViewHolder();
			View view = View.inflate(getApplicationContext(),
					R.layout.listview_item, null);
			holder.tvTitle = (TextView) view.findViewById(R.id.lvItem_textView1);
			holder.tvContent = (TextView) view
					.findViewById(R.id.lvItem_textView2);
			holder.tvSendTime = (TextView) view
					.findViewById(R.id.lvItem_textView3);
			holder.tvVisit = (TextView) view.findViewById(R.id.lvItem_textView4);
			holder.ivImg = (ImageView) view.findViewById(R.id.img);
			if (newsList != null) {
				System.out.println(newsList.get(position));
				holder.tvTitle.post(new Runnable() {

					@Override
					public synchronized void run() {
						System.out.println("第" + position + "行行数为"
								+ holder.tvTitle.getLineCount());
						lineCount = holder.tvTitle.getLineCount();
						notify();
					}
				});
				System.out.println("lineCount" + lineCount);
				synchronized (holder) {
					if (lineCount == 1) {
						holder.tvContent
								.setMaxLines(2);
					}
				}
				// Same tint rule as the other adapters, read from this tab's list.
				if (clickedPositions.size() > 0) {
					for (int i = 0; i < clickedPositions.size(); i++) {
						if (clickedPositions.get(i) == position + 1) {
							holder.tvTitle.setTextColor(Color
									.parseColor("#46A3FF"));
						}
					}
				}
				holder.tvTitle.setText(newsList.get(position).getTitle());
				holder.tvSendTime.setText(newsList.get(position).getTime());
				holder.tvContent.setText(newsList.get(position).getContent());
				holder.tvVisit.setText(newsList.get(position).getVisit());
				if (newsList.get(position).getTypeId().equals("2")) {
					AQuery aq = new AQuery(view);
					holder.ivImg.setVisibility(View.VISIBLE);
					aq.id(holder.ivImg).image(
							Constant.SERVER + "/v2/file/image/upload//news/"
									+ newsList.get(position).getImgPath(), true,
							true, 200, 0);
				} else {
					holder.ivImg.setVisibility(View.GONE);
					if (holder.tvTitle.getText().length() > 22) {
						holder.tvContent.setMaxLines(2);
					}
				}
			}
			return view;
		}
	}

	/**
	 * Groups one row's views. Each getView makes a new holder for its freshly inflated row, and
	 * the posted runnable keeps it to read the title's line count.
	 */
	static class ViewHolder {
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvSendTime;
		public ImageView ivImg;
		public TextView tvVisit;
	}

}
