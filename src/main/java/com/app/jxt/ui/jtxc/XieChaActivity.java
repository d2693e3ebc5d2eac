/*
 * Asks AMap for a network location once, then fetches the nearby traffic reports for that point
 * and shows them as a list. onCreate starts location updates, and the first non-null fix in
 * onLocationChanged stops and destroys the location manager before loadXieCha sends the
 * coordinates with the stored PHP session cookie. A reply whose s field is "1" and whose data
 * array is non-empty becomes an XieChaAdapter, and anything else shows a toast. onDestroy also
 * stops location, so leaving before a fix still releases the manager.
 */
package com.app.jxt.ui.jtxc;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.Constant;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.util.MyPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 交通协查：定位后列出附近的协查信息（堵车、事故、施工、执法、管制、积水） */
public class XieChaActivity extends Activity implements AMapLocationListener {

	/** classId 1到6的类别名和图标 */
	private static final String[] NAMES = { "堵车", "事故", "施工", "执法", "管制", "积水" };
	/**
	 * Index i belongs to classId i+1, so NAMES and ICONS must keep the same length and order.
	 */
	private static final int[] ICONS = { R.drawable.ic_xc_duche, R.drawable.ic_xc_shigu, R.drawable.ic_xc_shigong,
			R.drawable.ic_xc_zhifa, R.drawable.ic_xc_guanzhi, R.drawable.ic_xc_jishui };

	private LocationManagerProxy mAMapLocationManager;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
		listView = (ListView) findViewById(R.id.xiecha);
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// 网络定位，间隔2000毫秒，距离10米
		mAMapLocationManager.requestLocationUpdates("lbs", 2000, 10, this);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		// The feature request has to come before setContentView, which is why the layout is set
		// here and not in onCreate.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_xiecha);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("交通协查");
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
	}

	private void stopLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		// The null field is what onLocationChanged checks, so fixes that still arrive after the
		// stop are ignored and a second stop does nothing.
		mAMapLocationManager = null;
	}

	/**
	 * 高德定位回调：定位一次后请求附近的协查信息
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Only the first usable fix is used, because stopLocation clears the manager before the
		// request goes out.
		if (aLocation != null && mAMapLocationManager != null) {
			stopLocation();
			loadXieCha(aLocation.getLatitude(), aLocation.getLongitude());
		}
	}

	/**
	 * x is the latitude and y the longitude, sent as position_x and position_y.
	 */
	private void loadXieCha(double x, double y) {
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				JSONArray data = null;
				try {
					// A missing s or data key throws JSONException, which leaves data null and
					// ends in the toast.
					if (json != null && json.getString("s").equals("1")) {
						data = json.getJSONArray("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (data == null || data.length() == 0) {
					Toast.makeText(getApplicationContext(), "暂无数据，请稍后重试", Toast.LENGTH_SHORT).show();
				} else {
					listView.setAdapter(new XieChaAdapter(data));
				}
			}
		}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession());
		new AQuery(this).ajax(Constant.SERVER + "/v2/mobi/jtxc_list.php?position_x=" + x
				+ "&position_y=" + y, JSONObject.class, cb);
	}

	/**
	 * This is the plain Location callback of the listener interface, and only the AMapLocation
	 * callback above acts on fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	/** 一行一条协查信息：类别图标，类别名、内容和时间 */
	class XieChaAdapter extends BaseAdapter {
		JSONArray data;

		XieChaAdapter(JSONArray data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.length();
		}

		@Override
		public Object getItem(int position) {
			return data.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, and every part of the row is rewritten below,
			// so nothing from an earlier item is kept.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_xiecha, parent, false);
			}
			JSONObject item = data.optJSONObject(position);
			// classId values 1 to 6 map to indexes 0 to 5. For example, classId 3 gives type 2,
			// which is 施工. A missing classId gives optInt 0, so -1, which counts as unknown.
			int type = item.optInt("classId") - 1;
			boolean known = type >= 0 && type < NAMES.length;
			TextView text = (TextView) convertView.findViewById(R.id.tv_xiecha);
			// A drawable id of 0 clears the icon, so a recycled row that showed a known type loses
			// its icon for an unknown one.
			text.setCompoundDrawablesWithIntrinsicBounds(known ? ICONS[type] : 0, 0, 0, 0);
			text.setText((known ? NAMES[type] + "  " : "") + item.optString("text") + "\n" + item.optString("time"));
			return convertView;
		}
	}
}
