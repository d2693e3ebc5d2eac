/*
 * Builds the home tab's view once and keeps it in homeView. onCreate first requests news titles
 * into gg, then inflates the layout and starts a thread that advances the announcement index i
 * every five seconds. It also requests the banner list, which adsCallback turns into the ViewFlow
 * carousel. Last, it wires a two-page ViewPager of child fragments whose tab labels and underline
 * views are recolored on both swipe and tap. Init must run before initCentViewPager, because the
 * pager is looked up inside homeView.
 */
package com.app.jxt.ui;

import com.app.jxt.Constant;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.fastscroll.CircleFlowIndicator;
import com.app.jxt.fastscroll.ViewFlow;
import com.app.jxt.homeFragment.centab.centab2;
import com.app.jxt.homeFragment.centab.centab1;
import com.app.jxt.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements OnClickListener {
	private TextView s1, s2, s1_s, s2_s;
	private centab1 tab1;
	private ImageView tabLine;
	private static int tabWidth;
	private int lvH;
	/**
	 * Announcement titles, appended by the initData callback in server order; read by the rotation
	 * thread and by MyAdaper.
	 */
	private List<String> gg = new ArrayList<String>();
	private View homeView;
	/**
	 * Rotation thread started in Init; onDestroy interrupts it.
	 */
	private Thread thread;
	private AQuery aq;
	private ViewFlow viewFlow;
	private ViewPager mCentViewPager;
	/**
	 * Child pages in tab order, so list index equals pager position as used by the adapter,
	 * onPageSelected and onClick.
	 */
	private  ArrayList<Fragment> tabfrags;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		Init();
		initCentViewPager();
	}

	private void initCentViewPager() {
		mCentViewPager = (ViewPager) homeView.findViewById(R.id.cent_tab_main);
		tab1 = new centab1();
		tabfrags = new ArrayList<Fragment>();
		tabfrags.add(tab1);
		centab2 tab2 = new centab2();
		tabfrags.add(tab2);
		// Child fragment manager, because the pages are nested inside this fragment rather than
		// the activity.
		mCentViewPager.setAdapter(new centTabViewPagerAdapter(getChildFragmentManager()));
		mCentViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					s1.setTextColor(0xff2980b9);
					s2.setTextColor(0xff000000);
					s1_s.setBackgroundColor(0xff2980b9);
					s2_s.setBackgroundColor(0xffffffff);
					break;
				case 1:
					s1.setTextColor(0xff000000);
					s2.setTextColor(0xff2980b9);
					s1_s.setBackgroundColor(0xffffffff);
					s2_s.setBackgroundColor(0xff2980b9);
					break;
				}
			}
		});
	}

	/**
	 * Click handler bound to a fixed page index, switching the pager to it when clicked.
	 */
	public class TabClickListener implements OnClickListener {
		private int tab = 0;
		public TabClickListener(int tabIndex) {
			this.tab = tabIndex;
		}

		@Override
		public void onClick(View v) {
			mCentViewPager.setCurrentItem(tab);
		}
	}
	/**
	 * Starts an asynchronous AQuery GET and returns at once; gg stays empty until the callback
	 * adds titles.
	 */
	private void initData(){
		AQuery gq = new AQuery(getActivity());
		String postUrl = Constant.SERVER + "/v2/mobi/news.php?c=18";
		gq.ajax(postUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				super.callback(url, json, status);
				System.out.println(json);
				try {
					if (json != null) {
						String re = json.getString("s");
						// Only s equal to "1" counts as success; any other value adds nothing and
						// shows no message. A missing key throws and is caught below.
						if (re.equals("1")) {
							for (int i = 0; i < json.getJSONArray("data").length(); i++) {
								String title = json.getJSONArray("data")
										.getJSONObject(i).getString("title");
								gg.add(title);
								System.out.println(gg.get(i).toString());
							}
						}
					} else {
						// json is null when the request or JSON parsing failed.
						Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	DisplayMetrics dm = new DisplayMetrics();
	private void Init() {
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		// The root gives layout params, but attachToRoot is false, so the view stays detached
		// until onCreateView hands it over.
		homeView = mInflater.inflate(R.layout.activity_home, (ViewGroup) getActivity().findViewById(R.id.tabPager), false);
		s1 = (TextView) homeView.findViewById(R.id.text_JGFW);
		s2 = (TextView) homeView.findViewById(R.id.text_JSSC);
		s1_s = (TextView) homeView.findViewById(R.id.text_jgfw);
		s2_s = (TextView) homeView.findViewById(R.id.text_jssc);
		s1.setOnClickListener(this);
		s2.setOnClickListener(this);
		viewFlow = (ViewFlow) homeView.findViewById(R.id.viewflow);
		viewFlow.setActivity(getActivity());
		// 每5秒轮换一次公告序号
		thread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {

					// Ends when run leaves the loop; onDestroy's interrupt makes sleep throw
					// InterruptedException, which the catch swallows, finishing the thread.
					while (isTrue) {
						Thread.sleep(5000);
						// Wraps around the title count: with 3 titles i goes 0, 1, 2, 0; with
						// none, i is reset to 0 on every tick.
						i = i + 1;
						if (i >= gg.size()) {
							i = 0;
						}
						System.out.println("tread-start");
						Message msg = new Message();
						msg.what = 1;
						// Posts to mHandler, which handles the message on the looper of the thread
						// that built this fragment rather than on this worker thread.
						mHandler.sendMessage(msg);

					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

		// 首页广告获取
		aq = new AQuery(getActivity(), homeView);
		String url = Constant.SERVER + "/v2/mobi/banner.php";
		// Cache expiry of 900000 ms (15 minutes); AQuery can answer from its cache within that
		// window instead of refetching.
		long exp = 15 * 60 * 1000;
		// AQuery calls back by method name on this object, so adsCallback must stay public with
		// the (String, JSONObject, AjaxStatus) signature.
		aq.ajax(url, JSONObject.class, exp, this, "adsCallback");

	}
	/**
	 * Loop flag for the rotation thread; the shown code only reads it.
	 */
	private boolean isTrue = true;
	/**
	 * Current announcement index, written by the rotation thread.
	 */
	private int i = 0;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;

			}
		}
	};

	/**
	 * Adapter over gg that inflates a fresh row for each call, ignoring convertView, and shows one
	 * title in a marquee text view.
	 */
	class MyAdaper extends BaseAdapter {

		@Override
		public int getCount() {
			return gg.size();
		}

		@Override
		public Object getItem(int position) {
			return gg.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(getActivity(),
					R.layout.list_item_gg, null);
			AlwaysMarqueeTextView tv = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_id_name);
			tv.setText(gg.get(position).toString());
			return view;
		}

	}
	// 广告获取
	public void adsCallback(String url, JSONObject json, AjaxStatus status) {
		// Builds three parallel arrays indexed like data: image URL, id and event type. For
		// example, an imgPath of a.jpg becomes SERVER + "/v2/file/image/upload//banner/a.jpg".
		try {
			if (json != null) {
				JSONArray data = json.getJSONArray("data");
				String AdImages[] = new String[data.length()];
				String id[] = new String[data.length()];
				String Types[] = new String[data.length()];
				for (int i = 0; i < data.length(); i++) {
					AdImages[i] = Constant.SERVER + "/v2/file/image/upload//banner/"
							+ data.getJSONObject(i).getString("imgPath");
					id[i] = data.getJSONObject(i).getString("id");
					Types[i] = data.getJSONObject(i).getString("eventType");
				}
				viewFlow.setAdapter(new com.app.jxt.fastscroll.ImageAdapter(getActivity(), AdImages, Types,
						id));
				viewFlow.setmSideBuffer(4);
				CircleFlowIndicator indic = (CircleFlowIndicator) homeView
						.findViewById(R.id.viewflowindic);
				viewFlow.setFlowIndicator(indic);
				viewFlow.setTimeSpan(2000);
				viewFlow.setSelection(3000); // 设置初始位置
				viewFlow.startAutoFlowTimer(); // 启动自动播放
			}
		} catch (JSONException e) {
			// A missing key in any entry aborts the whole setup, leaving the carousel without an
			// adapter.
			e.printStackTrace();
		}
	}
	/**
	 * Serves tabfrags by position; FragmentPagerAdapter keeps fragments it has added in the
	 * manager and calls getItem only for positions not yet added.
	 */
	public class centTabViewPagerAdapter extends FragmentPagerAdapter{
		public centTabViewPagerAdapter(
				FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return tabfrags.get(position);
		}
		@Override
		public int getCount() {
			return tabfrags.size();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same homeView is returned on every call; if it is still attached to an earlier
		// container, it is detached first so it can be added again without an already-has-a-parent
		// error.
		ViewGroup p = (ViewGroup) homeView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		Log.v("home", "home---->CreateView");
		return homeView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Tied to fragment destruction rather than view destruction, so the thread keeps running
		// while only the view is torn down.
		thread.interrupt();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_JGFW:
			mCentViewPager.setCurrentItem(0);
			s1.setTextColor(0xff2980b9);
			s2.setTextColor(0xff000000);
			s1_s.setBackgroundColor(0xff2980b9);
			s2_s.setBackgroundColor(0xffffffff);
			break;
		case R.id.text_JSSC:
			mCentViewPager.setCurrentItem(1);
			s1.setTextColor(0xff000000);
			s2.setTextColor(0xff2980b9);
			s1_s.setBackgroundColor(0xffffffff);
			s2_s.setBackgroundColor(0xff2980b9);
			break;
		}
	}
}
