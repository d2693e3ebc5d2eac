/*
 * Shows two paged lists of user messages, one per tab, each filled from the same server script
 * with c=1 (tab 0) or c=2 (tab 1) and parsed into MessageBean lists. Everything is built once in
 * onCreate, not in onCreateView, so the inflated root is reused each time the view is requested.
 * Buttons and swipes switch pages, an indicator bar slides with the pager, and pull-to-refresh
 * reloads page 1 while reaching the bottom appends the next page. A Handler carries loading,
 * failure and loaded states back to the UI, and the shared expire field decides how long cached
 * responses are reused.
 */
package com.app.jxt.businessFragment;

import com.app.jxt.Constant;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.app.jxt.R;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.ProgressBarItem;
import com.app.jxt.ui.ggyw.NewsDetailActivity;
import com.app.jxt.ui.wfcx.WeiFaChaKanActivity;
import com.app.jxt.util.MyPreference;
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
 * Tab 0 is backed by the xt fields and tab 1 by the gg fields. Both lists and their adapters are
 * replaced on every full reload and extended in place on every next-page load.
 */
public class BusinessFragment extends Fragment {
	// 菜单
	private ImageView tabLine;
	/**
	 * Half the screen width in pixels. It is static, so all instances share the last value
	 * computed.
	 */
	private static int tabWidth; // 每个Tab页的宽度
	public static ViewPager viewPager;
	private View progressBarItem;
	private Button xt;
	private Button gg;
	private List<View> lists = new ArrayList<View>();
	private DisplayMetrics dm = new DisplayMetrics();
	private View businessView;
	private AutoListView xtView;
	private AutoListView ggView;
	/**
	 * Page 1 comes from the full reload, so the next-page loader starts at 2 and the refresh
	 * loaders reset it to 2.
	 */
	private int xtPage = 2;
	private int ggPage = 2;
	private Handler handler;
	private List<MessageBean> xtList;
	private List<MessageBean> ggList;
	private Timer timer;
	private MyListViewAdapter ggAdapter;
	private MyListViewAdapterb xtAdapter;
	/**
	 * List-view positions of tapped tab-1 rows, which are header-offset and so one more than the
	 * adapter index. It is never cleared, so highlights follow positions across reloads, and
	 * repeated taps add duplicates.
	 */
	private List<Integer> selectedPositions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedPositions = new ArrayList<Integer>();
		System.out.println("fragment-oncreate");
		// AQuery's cache directory is pointed at a folder under external storage, which is created
		// if missing. This happens before any request is made.
		File ext = Environment.getExternalStorageDirectory();
		ext = new File(ext, "/data/data/com.app.jxt/cache/aquery");
		System.out.println(ext);
		if (!ext.exists()) {
			ext.mkdirs();
		}
		AQUtility.setCacheDir(ext);
		// The order matters: init inflates businessView, which initTabLine and initView look up
		// views in, and loadNews needs the list views and handler that initView creates.
		init();
		initTabLine();
		initView();
		loadNews();
	}

	private void init() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		businessView = inflater.inflate(R.layout.activity_business,
				(ViewGroup) getActivity().findViewById(R.id.tabPager), false);
		xt = (Button) businessView.findViewById(R.id.wfgz);
		gg = (Button) businessView.findViewById(R.id.ggxx);
		// Reloads both lists before jumping to the first page. The other button only switches
		// pages.
		xt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadNews();
				BusinessFragment.viewPager.setCurrentItem(0);
			}
		});
		gg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessFragment.viewPager.setCurrentItem(1);
			}
		});

	}

	private void initTabLine() {
		// 获取窗口管理器
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// On a 1080-pixel-wide screen each tab is 540 pixels wide.
		tabWidth = dm.widthPixels / 2;
		tabLine = (ImageView) businessView.findViewById(R.id.tabLine);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.out);
		// Crops the top-left tabWidth by 8 pixels of the drawable to form the indicator.
		// createBitmap throws if the drawable is narrower or shorter than that.
		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, 8);
		tabLine.setImageBitmap(b);
	}

	private void initView() {
		// With neither mobile data nor Wi-Fi, the content layout is hidden and the offline layout
		// is shown instead.
		if (!Utils.isNetworkConnected(getActivity())
				&& !Utils.isWifiConnected(getActivity())) {
			((LinearLayout) businessView.findViewById(R.id.ll))
					.setVisibility(View.GONE);
			((RelativeLayout) businessView.findViewById(R.id.rl))
					.setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) businessView.findViewById(R.id.ll))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) businessView.findViewById(R.id.rl))
					.setVisibility(View.GONE);
		}
		// Both pages inflate the same layout, so each page's list view is looked up inside its own
		// inflated root.
		View view1 = getActivity().getLayoutInflater().inflate(
				R.layout.list_item_newsinfo, null);
		View view2 = getActivity().getLayoutInflater().inflate(
				R.layout.list_item_newsinfo, null);
		xtView = (AutoListView) view1.findViewById(R.id.gonggao_listView1);
		ggView = (AutoListView) view2.findViewById(R.id.gonggao_listView1);

		// 下拉刷新监听器
		xtView
				.setOnRefreshListener(new AutoListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						System.out.println("setOnRefreshListener");
						loadXTNews(1);
					}
				});
		// 滚动到底部自动加载监听器
		xtView
				.setOnLoadListener(new AutoListView.OnLoadListener() {
					@Override
					public void onLoad() {
						System.out.println("onLoad");
						loadXTNextNews();
					}
				});
		ggView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				System.out.println("setOnRefreshListener");
				loadGGNews(1);
			}
		});
		// 滚动到底部自动加载监听器
		ggView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				System.out.println("onLoad");
				loadGGNextNews();
			}
		});
		// Index 0 is the xt list and index 1 is the gg list. MyAdapter pages through these views
		// in this order.
		lists.add(view1);
		lists.add(view2);
		viewPager = (ViewPager) businessView.findViewById(R.id.viewPager);
		viewPager.setAdapter(new MyAdapter(lists));
		// Opens on the second page. The button colors are only set once a page change is reported.
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {
				// The indicator's offset is the current page's start plus the fraction already
				// scrolled. With tabWidth 540, position 0 and offset 0.5, it moves 270 pixels.
				Matrix matrix = new Matrix();
				switch (position) {
				case 0:
					matrix.setTranslate(0, 0);
					break;
				case 1:
					matrix.setTranslate(tabWidth, 0);
					break;
				default:
					break;
				}
				float i = tabWidth * offset;
				matrix.postTranslate(i, 0);
				tabLine.setImageMatrix(matrix);
			}

			@Override
			public void onPageSelected(int position) {
				// Both buttons are reset to the dark color first, so only the selected page's
				// button keeps the primary color.
				xt.setTextColor(getResources().getColor(R.color.dark));
				gg.setTextColor(getResources().getColor(R.color.dark));
				switch (position) {
				case 0:
					xt.setTextColor(getResources().getColor(R.color.primary));
					break;
				case 1:
					gg.setTextColor(getResources().getColor(R.color.primary));
					break;
				default:
					break;
				}
			}
		});
		xtView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// AutoListView rows are shifted by one for its header, so position - 1 indexes
				// xtList and position size + 1 is the footer, which is ignored.
				if (position == xtList.size() + 1)
					return;
				// The id is parsed as an integer, so a non-numeric id throws here. Ids below 1000
				// open the detail screen, and all others open the violation screen.
				if (Integer.parseInt(xtList.get(position - 1).getId()) < 1000) {
					if (position != xtList.size() + 1) {
						Intent intent = new Intent(getActivity(),
								NewsDetailActivity.class);
						intent.putExtra("context", "msg");
						intent.putExtra("id", xtList.get(position - 1).getId());
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(getActivity(),
							WeiFaChaKanActivity.class);
					// Passes the last five characters of the message as the id, so a message
					// shorter than five characters throws.
					intent.putExtra(
							"id",
							xtList.get(position - 1)
									.getMsg()
									.substring(
											xtList.get(position - 1).getMsg()
													.length() - 5,
											xtList.get(position - 1).getMsg()
													.length()));
					// Passes characters 5 through 11 of the title, seven in all. Titles shorter
					// than 12 characters throw.
					intent.putExtra(
							"title",
							xtList.get(position - 1).getTitle()
									.substring(5, 12));
					startActivity(intent);
				}
			}
		});
		ggView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap is recorded before the adapter redraws, so the tapped row's title is
				// colored when the list is shown again.
				if (position != ggList.size() + 1) {
					selectedPositions.add(position);
					ggAdapter.refresh();
					Intent intent = new Intent(getActivity(),
							NewsDetailActivity.class);
					intent.putExtra("context", "msg");
					intent.putExtra("id", ggList.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});
		// Message codes: 1 shows the spinner and hides the retry image. 2 reverses that, shows a
		// failure toast and cancels the timer. 3 hides the spinner, retry image and offline layout
		// and reveals the content layout. Only the tab-0 loaders send 3.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					((ImageView) businessView.findViewById(R.id.webImage)).setVisibility(View.GONE);
					progressBarItem.setVisibility(View.VISIBLE);
					break;
				case 2:
					progressBarItem.setVisibility(View.GONE);
					((ImageView) businessView.findViewById(R.id.webImage)).setVisibility(View.VISIBLE);
					Toast.makeText(getActivity(), "网络连接失败，请检查一下网络设置", Toast.LENGTH_LONG).show();
					timer.cancel();
					break ;
				case 3:
					progressBarItem.setVisibility(View.GONE);
					((ImageView) businessView.findViewById(R.id.webImage)).setVisibility(View.GONE);
					((RelativeLayout) businessView.findViewById(R.id.rl)).setVisibility(View.GONE);
					((LinearLayout) businessView.findViewById(R.id.ll)).setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

		};
		progressBarItem = (ProgressBarItem) businessView
				.findViewById(R.id.myloading_item_id);
		// When offline at startup, the retry image is shown and the spinner is hidden.
		if (!Utils.isNetworkConnected(getActivity())
				&& !Utils.isWifiConnected(getActivity())) {
			((ImageView) businessView.findViewById(R.id.webImage)).setVisibility(View.VISIBLE);
			progressBarItem.setVisibility(View.GONE);
		}
		progressBarItem = (ProgressBarItem) businessView
				.findViewById(R.id.myloading_item_id);
		if (!Utils.isNetworkConnected(getActivity())
				&& !Utils.isWifiConnected(getActivity())) {
			((RelativeLayout) businessView.findViewById(R.id.rl))
					.setVisibility(View.VISIBLE);
			((ImageView) businessView.findViewById(R.id.webImage)).setVisibility(View.VISIBLE);
			progressBarItem.setVisibility(View.GONE);
		}
		((ImageView) businessView.findViewById(R.id.webImage)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline: the spinner is shown at once, and a one-second timer then posts the
				// failure state, so the spinner is visible for about a second. Online: the offline
				// views are hidden and the spinner is shown. In both cases a full reload is
				// started.
				if (!Utils.isNetworkConnected(getActivity())
						&& !Utils.isWifiConnected(getActivity())) {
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
				} else {
					((RelativeLayout) businessView.findViewById(R.id.rl))
							.setVisibility(View.GONE);
					((ImageView) businessView.findViewById(R.id.webImage)).setVisibility(View.GONE);
					progressBarItem.setVisibility(View.VISIBLE);
				}
				loadNews();
			}
		});
	}

	/**
	 * 15 hours in milliseconds (54,000,000). Any method that sets this field changes it for every
	 * later request that reads it.
	 */
	private int expire = 15 * 60 * 60000;

	private void loadNews() {
		// Tab 0 uses the caching loader, while tab 1 always uses the refresh loader with expire
		// -1.
		loadXTNews();
		loadGGNews(1);
	}

	private void loadXTNews() {
		// Sets the shared expire to one hour, which the next-page loaders then also use.
		expire = 60 * 60000;
		AQuery zdAq = new AQuery(getActivity());
		zdAq.ajax(
				Constant.SERVER + "/v2/mobi/user_msg.php?c=1",
				JSONObject.class,
				expire,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out.println(json);
							try {
								// Only a response whose s field is "1" replaces the list. Any
								// other value is silently ignored, and a null response shows a
								// no-data toast.
								if (json.getString("s").equals("1")) {
									xtList = Json2List(json.getJSONArray("data"));
									// A fresh adapter is built over the new list. The loaded
									// message (code 3) is only sent after the list is bound, so
									// the content layout appears already filled.
									xtAdapter = new MyListViewAdapterb(
											xtList);
									xtView
											.setAdapter(xtAdapter);
									xtView.setResultSize(xtList.size());
									xtView.onRefreshComplete();
									Message msg = new Message();
									msg.what = 3;
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity().getApplicationContext(),
									"暂无数据，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				}.header("Cookie", MyPreference
						.getInstance(getActivity()).getPhpSession()));
	}

	private void loadXTNews(int number) {
		// Pull-to-refresh passes -1 as expire and resets the page counter. The number argument is
		// not read.
		expire = -1;
		xtPage = 2;
		AQuery zdAq = new AQuery(getActivity());
		zdAq.ajax(
				Constant.SERVER + "/v2/mobi/user_msg.php?c=1",
				JSONObject.class,
				expire,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out.println(json);
							try {
								if (json.getString("s").equals("1")) {
									xtList = Json2List(json.getJSONArray("data"));
									xtAdapter = new MyListViewAdapterb(
											xtList);
									xtView
											.setAdapter(xtAdapter);
									xtView.setResultSize(xtList.size());
									xtView.onRefreshComplete();
									Message msg = new Message();
									msg.what = 3;
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity().getApplicationContext(),
									"暂无数据，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				}.header("Cookie", MyPreference
						.getInstance(getActivity()).getPhpSession()));
	}

	private void loadGGNews() {
		// The AQuery cache is cleaned asynchronously before each tab-1 request. This variant uses
		// whatever expire currently holds.
		AQUtility.cleanCacheAsync(this.getActivity());
		AQuery ssAq = new AQuery(getActivity().getApplicationContext());
		ssAq.ajax(
				Constant.SERVER + "/v2/mobi/user_msg.php?c=2",
				JSONObject.class,
				expire,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out.println(json);
							try {
								if (json.getString("s").equals("1")) {
									ggList = Json2List(json.getJSONArray("data"));
									ggAdapter = new MyListViewAdapter(ggList);
									ggView.setAdapter(ggAdapter);
									ggAdapter.refresh();
									ggView.setResultSize(ggList.size());
									ggView.onRefreshComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity().getApplicationContext(),
									"暂无数据，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				}.header("Cookie", MyPreference
						.getInstance(getActivity()).getPhpSession()));
	}

	private void loadGGNews(int number) {
		// The number argument is not read. Only the page counter reset and the fixed -1 expire
		// distinguish this from the variant without an argument.
		ggPage = 2;
		AQUtility.cleanCacheAsync(this.getActivity());
		AQuery ssAq = new AQuery(getActivity().getApplicationContext());
		ssAq.ajax(
				Constant.SERVER + "/v2/mobi/user_msg.php?c=2",
				JSONObject.class,
				-1,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out.println(json);
							try {
								if (json.getString("s").equals("1")) {
									ggList = Json2List(json.getJSONArray("data"));
									ggAdapter = new MyListViewAdapter(ggList);
									ggView.setAdapter(ggAdapter);
									System.out.println("更新");
									ggAdapter.refresh();
									ggView.setResultSize(ggList.size());
									ggView.onRefreshComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity().getApplicationContext(),
									"暂无数据，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				}.header("Cookie", MyPreference
						.getInstance(getActivity()).getPhpSession()));
	}

	/**
	 * The URL takes the current page and the counter is incremented at once, before any response
	 * arrives.
	 */
	private void loadXTNextNews() {
		AQuery zdAq = new AQuery(getActivity().getApplicationContext());
		zdAq.ajax(
				Constant.SERVER + "/v2/mobi/user_msg.php?c=1&page="
						+ (xtPage++), JSONObject.class, expire,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							try {
								if (json.getString("s").equals("1")) {
									xtList.addAll(Json2List(json.getJSONArray("data")));
									xtAdapter.notifyDataSetChanged();
									// Passes the size of the last page, assuming 20 rows per
									// earlier page. After page 2, xtPage is 3: with 20 + 15 rows,
									// 35 - 20 = 15 is reported.
									xtView.setResultSize(xtList.size()
											- ((xtPage - 2) * 20));
									xtView.onLoadComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity().getApplicationContext(),
									"暂无数据，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				}.header("Cookie", MyPreference
						.getInstance(getActivity()).getPhpSession()));
	}

	private void loadGGNextNews() {
		AQuery zdAq = new AQuery(getActivity().getApplicationContext());
		zdAq.ajax(
				Constant.SERVER + "/v2/mobi/user_msg.php?c=2&page="
						+ (ggPage++), JSONObject.class, expire,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							try {
								if (json.getString("s").equals("1")) {
									// Appends to the list the current adapter already holds, so
									// notifyDataSetChanged is enough and no new adapter is needed.
									ggList.addAll(Json2List(json.getJSONArray("data")));
									ggAdapter.notifyDataSetChanged();
									ggView.setResultSize(ggList.size()
											- ((ggPage - 2) * 20));
									ggView.onLoadComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity().getApplicationContext(),
									"暂无数据，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Pages over a fixed list of prebuilt views. Each view is both the page and its key object.
	 */
	public class MyAdapter extends PagerAdapter {
		List<View> viewLists;

		public MyAdapter(List<View> lists) {
			this.viewLists = lists;
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so an identity check matches a page to its
			// key.
			return view == object;
		}

		@Override
		public void destroyItem(View view, int i, Object object) {
			((ViewPager) view).removeView(viewLists.get(i));
		}

		@Override
		public Object instantiateItem(View view, int i) {
			((ViewPager) view).addView(viewLists.get(i), 0);
			return viewLists.get(i);
		}

	}

	/**
	 * Each array element must have id, title, time and msg as strings. An element missing any of
	 * them is logged and skipped, because it is added only after all four fields are set.
	 */
	private List<MessageBean> Json2List(JSONArray array) {
		List<MessageBean> li = new ArrayList<MessageBean>();
		for (int i = 0; i < array.length(); i++) {
			MessageBean bean = new MessageBean();
			try {
				bean.setId(array.getJSONObject(i).getString("id"));
				bean.setTitle(array.getJSONObject(i).getString("title"));
				bean.setTime(array.getJSONObject(i).getString("time"));
				bean.setMsg(array.getJSONObject(i).getString("msg"));
				li.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return li;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// businessView survives across view creations. If it is still attached to an earlier
		// container, that container is emptied first so it can be returned again.
		ViewGroup p = (ViewGroup) businessView.getParent();
		if (p != null) {
			// 之前添加过则先删除
			p.removeAllViewsInLayout();
		}

		return businessView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Adapter for tab 1. It reads the fragment's selectedPositions to color rows the user has
	 * tapped.
	 */
	class MyListViewAdapter extends BaseAdapter {
		List<MessageBean> messages;

		MyListViewAdapter(List<MessageBean> messages) {
			this.messages = messages;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void refresh() {
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row instead of reusing convertView, so a highlight color
			// set on one row never carries into another.
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(getActivity().getBaseContext(),
					R.layout.list_item_msg, null);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.msg = (TextView) convertView.findViewById(R.id.msg);
			if (messages != null) {
				if (selectedPositions.size() > 0) {
					for (int i = 0; i < selectedPositions.size(); i++) {
						// Selected positions include the header offset, so they are compared with
						// position + 1. This unboxes the Integer, which gives a numeric
						// comparison.
						if (selectedPositions.get(i) == (position + 1)
								) {
							holder.title
									.setTextColor(Color.parseColor("#46A3FF"));
						}
					}
				}
				System.out.println(messages.get(position));
				holder.title.setText(messages.get(position).getTitle());
				holder.time.setText(messages.get(position).getTime());
				// The row counter is 1-based: adapter position 0 shows "1".
				holder.count.setText(position + 1 + "");
				Log.i("",
						"-----ss--->"
								+ messages.get(position).getTitle());
				// Titles beginning with this prefix show a fixed prompt instead of the message
				// body.
				if (messages.get(position).getTitle()
						.startsWith("您收到一条")) {
					holder.msg.setText("点击查看");
				} else {
					holder.msg.setText(messages.get(position).getMsg());
				}
			}
			return convertView;
		}
	}

	/**
	 * Adapter for tab 0. It has the same row content as MyListViewAdapter but no highlighting, and
	 * it recycles rows through a ViewHolder tag.
	 */
	class MyListViewAdapterb extends BaseAdapter {
		List<MessageBean> messages;

		MyListViewAdapterb(List<MessageBean> messages) {
			this.messages = messages;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void refresh() {
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when none is offered for reuse. A reused row carries its
			// holder as its tag, so the lookups are skipped.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity().getBaseContext(),
						R.layout.list_item_msg, null);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.msg = (TextView) convertView.findViewById(R.id.msg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (messages != null) {
				System.out.println(messages.get(position));
				holder.title.setText(messages.get(position).getTitle());
				holder.time.setText(messages.get(position).getTime());
				holder.count.setText(position + 1 + "");
				Log.i("",
						"-----ss--->"
								+ messages.get(position).getTitle());
				if (messages.get(position).getTitle()
						.startsWith("您收到一条")) {
					holder.msg.setText("点击查看");
				} else {
					holder.msg.setText(messages.get(position).getMsg());
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches the four text views of one row so recycled rows skip findViewById. It is shared by
	 * both list adapters.
	 */
	static class ViewHolder {
		public TextView count;
		public TextView title;
		public TextView time;
		public TextView msg;
	}
}
