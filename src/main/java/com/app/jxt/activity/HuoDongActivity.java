/*
 * Shows a refreshable list of activity items loaded from the server, and opens a detail page for
 * the item that is tapped. onCreate builds the custom title bar and content view, wires the list
 * and the bottom navigation, then starts the first load. loadZDNews fetches JSON, Json2List turns
 * it into beans, and the result replaces the static list. A new MyListViewAdapter is then bound to
 * the list view. Both the item-click listener and the adapter's getView read that static list, so
 * its contents must match the rows shown.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.bean.HuodongBean;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.wo.MemberFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuoDongActivity extends Activity implements View.OnClickListener {
	private ImageButton cityList;
	private TextView title, cityName;
	private RelativeLayout local;
	private SharedPreferences sp;

	private LinearLayout home, me, business;
	private RequestQueue mQueue; // 请求队列
	private AutoListView hView;
	/**
	 * Static and shared: the click listener and getView index into it, and each successful load
	 * swaps in a new instance.
	 */
	public static List<HuodongBean> list;
	private MyListViewAdapter hAdapter;
	private Button click_btn;
	int m_flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mQueue = Volley.newRequestQueue(this);
		// initTitle requests the custom title and calls setContentView, so it has to run before
		// initView, whose findViewById calls need the inflated layout.
		initTitle();
		initView();
		// Initial load; pulling to refresh calls the same method again.
		loadZDNews();
	}

	private void initView() {
		hView = (AutoListView) findViewById(R.id.hd_listView);

		home = (LinearLayout) findViewById(R.id.home);
		me = (LinearLayout) findViewById(R.id.me);
		business = (LinearLayout) findViewById(R.id.business);

		home.setOnClickListener(this);
		me.setOnClickListener(this);
		business.setOnClickListener(this);
		sp = getSharedPreferences("location", MODE_PRIVATE);

		hView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadZDNews();
			}
		});

		hView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row positions are one ahead of list indexes, so position 1 opens list.get(0).
				// With 10 items, a click at position 11 (list.size() + 1) does nothing. Any other
				// click passes the item's id, title and content plus a fixed path tag to
				// WebZSSCActivity.
				if (position == list.size() + 1) {

				} else {
					Intent intent = new Intent(HuoDongActivity.this,
							WebZSSCActivity.class);

					System.out.println("changdu===============" + list.size());
					System.out.println("position========================"
							+ (position - 1));
					System.out
							.println("position======================================id"
									+ list.get((position - 1)).getId());
					intent.putExtra("id", list.get(position - 1).getId());

					intent.putExtra("name", list.get(position - 1).getTitle());
					intent.putExtra("content", list.get(position - 1).getContent());
					intent.putExtra("path", "huodong");
					startActivity(intent);
				}
			}
		});
	}

	private void initTitle() {
		// Android requires the title feature to be requested before setContentView, and
		// setFeatureInt to come after it, so these three calls cannot be reordered.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.activity_huodong);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);

		title = (TextView) this.findViewById(R.id.title);

		((ImageButton) findViewById(R.id.titlebutton_code))
				.setVisibility(View.GONE);

		title.setText("活   动");

		findViewById(R.id.title_city_text).setVisibility(View.GONE);
		findViewById(R.id.titlebutton_exit).setVisibility(View.GONE);
		findViewById(R.id.click_image).setVisibility(View.VISIBLE);
		findViewById(R.id.click_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HuoDongActivity.this.finish();
					}
				});
	}

	// 将json解析为活动列表
	private List<HuodongBean> Json2List(JSONArray jsonarray) {
		List<HuodongBean> li = new ArrayList<HuodongBean>();
		// getString throws when a key is missing, and the catch then skips that element before it
		// is added. For example, five elements with one lacking imgPath give four beans, so the
		// result can be shorter than the input array.
		for (int i = 0; i < jsonarray.length(); i++) {
			HuodongBean bean = new HuodongBean();
			try {
				bean.setTitle(jsonarray.getJSONObject(i).getString("title"));
				bean.setId(jsonarray.getJSONObject(i).getString("id"));
				bean.setContent(jsonarray.getJSONObject(i).getString("content"));
				bean.setStarttime(jsonarray.getJSONObject(i).getString(
						"startTime"));
				bean.setEndtime(jsonarray.getJSONObject(i).getString("endTime"));
				bean.setImgPath(jsonarray.getJSONObject(i).getString("imgPath"));
				li.add(bean);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return li;
	}

	// 加载活动列表方法
	private void loadZDNews() {
		AQuery zdAq = new AQuery(this.getApplicationContext());
		// AQuery passes a null json when the request fails or the body is not a JSON object; that
		// case goes to the else branch.
		zdAq.ajax(Constant.SERVER + "/v2/mobi/news.php?c=23",
				JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out.println(json);
							try {
								// Only an "s" value of "1" rebuilds the list, adapter and result
								// size and ends the refresh. Any other value, or a missing "data"
								// array, leaves the previous list and adapter in place.
								if (json.getString("s").equals("1")) {
									list = Json2List(json.getJSONArray("data"));
									hAdapter = new MyListViewAdapter(list);
									hView.setAdapter(hAdapter);
									hView.setResultSize(list.size());
									hView.onRefreshComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// On a null response this shows a toast, hides the ll container and
							// shows the rl one. Nothing here switches them back after a later
							// successful load.
							Toast.makeText(getApplicationContext(), "暂无数据，请稍后重试",
									Toast.LENGTH_SHORT).show();
							((LinearLayout) findViewById(R.id.ll))
									.setVisibility(View.GONE);
							((RelativeLayout) findViewById(R.id.rl))
									.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Home and business both open MainActivity and keep this activity on the back stack, while
		// me also finishes it.
		case R.id.home:
			startActivity(new Intent(getApplicationContext(),
					MainActivity.class));
			break;
		case R.id.business:
			startActivity(new Intent(getApplicationContext(),
					MainActivity.class));
			break;
		case R.id.me:
			startActivity(new Intent(getApplicationContext(),
					MemberFragmentActivity.class));
			finish();
			break;
		}
	}

	/**
	 * Row count comes from the list given to the constructor. getItem and getItemId return fixed
	 * placeholders because the click handler reads the static list directly.
	 */
	class MyListViewAdapter extends BaseAdapter {
		List<HuodongBean> lis;

		MyListViewAdapter(List<HuodongBean> lis) {
			this.lis = lis;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// View-holder pattern: the row layout is inflated and its children looked up once,
			// then cached in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.huodonglistview_item, null);

				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.tvStartTime = (TextView) convertView
						.findViewById(R.id.startTime);
				viewHolder.tvEndTime = (TextView) convertView
						.findViewById(R.id.endTime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.ivImg = (ImageView) convertView
						.findViewById(R.id.img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (lis != null) {
				viewHolder.tvContent.setText(list.get(position).getContent());
				viewHolder.tvTitle.setText(lis.get(position).getTitle());
				viewHolder.tvStartTime.setText(lis.get(position).getStarttime());
				viewHolder.tvEndTime.setText(lis.get(position).getEndtime());
				// Rows are recycled, so the image is made visible again on every bind. Its URL is
				// the server base, a fixed upload path and the bean's imgPath, loaded with memory
				// and file caching, a fade-in, and aspect ratio preserved.
				AQuery aq = new AQuery(parent);
				viewHolder.ivImg.setVisibility(View.VISIBLE);
				aq.id(viewHolder.ivImg)
						.image(Constant.SERVER + "/v2/file/image/upload//news/"
								+ lis.get(position).getImgPath(), true, true,
								1920, 1080, null, AQuery.FADE_IN,
								AQuery.RATIO_PRESERVE);
			}
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return lis.size();
		}

	}

	static class ViewHolder {
		public TextView tvTitle;
		public TextView tvStartTime;
		public TextView tvEndTime;
		public TextView tvContent;
		public ImageView ivImg;
	}

}
