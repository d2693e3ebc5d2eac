/*
 * Shows a live traffic map: AMap network fixes feed the location dot and periodically trigger a
 * server query whose results become event markers. The map calls activate with its listener, and
 * onLocationChanged forwards each fix to it. The first fix and then every 30th fix call
 * getMarkers, whose async callback hands a successful JSON reply to addMarkersToMap. onClick
 * toggles the traffic layer and switches between satellite and night map types, using the flags
 * first, sec and third as shared state. The lifecycle methods pass each event on to mapView, and
 * onPause stops location updates.
 */
package com.app.jxt.ui.lktx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyTrafficStyle;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.util.MyPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时路况页面：定位并在地图上显示路况事件标记.
 */
public class LocationModeSourceActivity extends Activity implements
		LocationSource, AMapLocationListener, OnMarkerClickListener,
		InfoWindowAdapter, OnClickListener {
	private AMap aMap;
	private MapView mapView;
	/**
	 * Listener supplied by the map in activate; it is null after deactivate, and onLocationChanged
	 * ignores fixes while it is null.
	 */
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private MarkerOptions markerOption;
	/**
	 * True until the first fix, so the first fix fetches markers at once instead of waiting for
	 * the counter.
	 */
	private boolean flag = true;
	private AQuery aq;
	private double x,y;
	private LatLng latlng = null;
	/**
	 * Counts fixes between fetches; it is reset only when it reaches 30.
	 */
	private int num = 0;
	/**
	 * Traffic layer toggle state: true means the layer is off and the next tap turns it on.
	 */
	private boolean first = true;
	/**
	 * Satellite state: true means satellite is off.
	 */
	private boolean sec = true;
	/**
	 * Night state: true means night is off. The onClick logic keeps at most one of satellite and
	 * night active.
	 */
	private boolean third = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		openGPSSettings();
		// 启用自定义顶部标题
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.locationmodesource_activity);
		// 使用自定义顶部标题
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		// initView must run after setContentView, because findViewById needs the inflated layout.
		initView();
		mapView = (MapView) findViewById(R.id.map);
		// mapView.onCreate has to run before init, because init reads the map from mapView.
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		init();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText("实时路况");
		ImageButton imgView = (ImageButton) findViewById(R.id.click_image);
		imgView.setOnClickListener(this);
		LinearLayout wfgf = (LinearLayout) findViewById(R.id.wfgf);
		wfgf.setOnClickListener(this);
		LinearLayout sslk = (LinearLayout) findViewById(R.id.sslu);
		sslk.setOnClickListener(this);
		LinearLayout dxlx = (LinearLayout) findViewById(R.id.dxlx);
		dxlx.setOnClickListener(this);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null guard means setUpMap runs only once, even if init is called again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Registering this activity as the location source makes the map call activate and
		// deactivate on it.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		// 显示系统定位蓝点
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		//设置实时路况背景色
		MyTrafficStyle myTrafficStyle = new MyTrafficStyle();
		myTrafficStyle.setSeriousCongestedColor(0xff92000a);
		myTrafficStyle.setCongestedColor(0xffea0312);
		myTrafficStyle.setSlowColor(0xffff7508);
		myTrafficStyle.setSmoothColor(0xff00a209);
		aMap.setMyTrafficStyle(myTrafficStyle);
	}

	/**
	 * 判断GPS是否开启，未开启时提示用户
	 */
	private void openGPSSettings() {
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		// Only shows a reminder toast. Location is still requested through the network "lbs"
		// provider in activate, whether or not GPS is on.
		if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}
		Toast.makeText(this, "请开启GPS", Toast.LENGTH_LONG).show();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stopping updates here releases the location manager while the activity is hidden.
		// activate builds a new one, since it checks for null.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	/**
	 * 高德定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Only fixes arriving while the map listener is set are used. x holds latitude and y holds
		// longitude, and they are sent as position_x and position_y.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			x = aLocation.getLatitude();
			y = aLocation.getLongitude();
			Log.e("定位成功====", "(" + x + "," + y + ")");
			num++;
			// Example: the first fix makes num 1 and fetches at once. num is not reset then, so
			// the next fetch comes when num reaches 30, 29 fixes later, and every 30 fixes after
			// that. With the 2000 ms request interval, 30 fixes span about 60 s.
			if (flag) {
				getMarkers(x, y);
				flag = false;
			} else {
				if (num == 30) {
					getMarkers(x, y);
					num = 0;
				}
			}
		}
	}

	/**
	 * 联网请求Markers
	 */
	private void getMarkers(double x,double y) {
		// Sends a GET with the current coordinates and the stored PHP session cookie. The reply is
		// parsed as a JSONObject.
		aq = new AQuery(this);
		String url = Constant.SERVER + "/v2/mobi/jtxc_list.php?position_x="
				+ x + "&position_y=" + y;
		Log.e("getMarkers   url====", url);

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				System.out.println(url);
				// A null object means the request or parse failed, so nothing is drawn.
				if (object != null) {
					System.out.println(object);
					try {
						// Only a reply whose "s" field equals "1" is drawn. A missing "s" throws
						// JSONException, which is caught and printed.
						if (object.getString("s").equals("1")) {
							if (aMap != null) {
								addMarkersToMap(object);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			}
		}.header("Cookie", MyPreference.getInstance(getBaseContext())
				.getPhpSession());

		aq.ajax(url, JSONObject.class, cb);

	}
	/**
	 * 往地图上添加marker
	 */
	private void addMarkersToMap(JSONObject obj) {
		if (obj != null) {
			try {
				// Each element of "data" must carry numeric strings position_x (latitude) and
				// position_y (longitude) plus a classId. A parse error in any element stops the
				// loop, and the markers added before it stay on the map.
				JSONArray objs = obj.getJSONArray("data");
				for (int i = 0, len = objs.length(); i < len; i++) {

					Log.e("marker=====", "marker" + i);
					latlng = new LatLng(Double.parseDouble(objs
							.getJSONObject(i).getString("position_x")), Double
							.parseDouble(objs.getJSONObject(i).getString(
									"position_y")));
					// A new MarkerOptions is built for each item, so settings from one event never
					// carry over to the next.
					markerOption = new MarkerOptions();
					markerOption.position(latlng);
					// classId values "1" to "6" choose a title and icon. Any other value leaves
					// the marker with neither a title nor an icon set here.
					switch (objs.getJSONObject(i).getString("classId")) {
					case "1":
						markerOption.title("堵车");
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.duche));
					
						break;
					case "2":
						markerOption.title("事故");
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.shigu));
						break;
					case "3":
						markerOption.title("施工");
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.shigong));
						break;
					case "4":
						markerOption.title("执法");
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.zhifa));
						break;
					case "5":
						markerOption.title("管制");
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.guanzhi));
						break;
					case "6":
						markerOption.title("积水");
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.jishui));
						break;
					default:
						break;
					}
					markerOption.perspective(true);
					markerOption.draggable(true);
					markerOption.setFlat(true);
					// The options never set a snippet, so render shows an empty snippet for these
					// markers.
					aMap.addMarker(markerOption);
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onProviderEnabled(String provider) {

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The listener is stored on every call, but a manager is created only when none exists.
		// Repeated activation therefore does not register a second update request.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 网络定位，间隔2000毫秒，距离10米
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}
	
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// The order matters: clearing the listener first makes any late fix be ignored.
		// removeUpdates then stops delivery before the manager is destroyed and dropped.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_image:
			finish();
			break;
		// Each tap flips the traffic layer and recolours the label and icon. first records which
		// state is showing.
		case R.id.sslu:
			if(first){
				aMap.setTrafficEnabled(true);
				TextView t = (TextView) findViewById(R.id.ssluText);
				t.setTextColor(getResources().getColor(R.color.primary));
				ImageView i = (ImageView) findViewById(R.id.ssluImage);
				i.setImageResource(R.drawable.carblue);
				first = false;
				
			}else{
				aMap.setTrafficEnabled(false);
				TextView t = (TextView) findViewById(R.id.ssluText);
				t.setTextColor(Color.parseColor("#cccccc"));
				ImageView i = (ImageView) findViewById(R.id.ssluImage);
				i.setImageResource(R.drawable.mycar_icon);
				first =true;
			}
			break;
		case R.id.wfgf:
			// If night is active (third false), night is first cleared back to normal. The
			// satellite toggle then runs as usual. Example: with night on and sec true, one tap
			// turns night off and satellite on, leaving sec false and third true.
			if(third){
				if(sec){
					aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					TextView t = (TextView) findViewById(R.id.wfgfText);
					t.setTextColor(getResources().getColor(R.color.primary));
					ImageView i = (ImageView) findViewById(R.id.wfgfImage);
					i.setImageResource(R.drawable.carblue);
					sec = false;
				}else{
					aMap.setMapType(AMap.MAP_TYPE_NORMAL);
					TextView t = (TextView) findViewById(R.id.wfgfText);
					t.setTextColor(Color.parseColor("#cccccc"));
					ImageView i = (ImageView) findViewById(R.id.wfgfImage);
					i.setImageResource(R.drawable.mycar_icon);
					sec = true;
				}
			}else{
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				TextView ti = (TextView) findViewById(R.id.dxlxText);
				ti.setTextColor(Color.parseColor("#cccccc"));
				ImageView ii = (ImageView) findViewById(R.id.dxlxImage);
				ii.setImageResource(R.drawable.mycar_icon);
				third=true;
				if(sec){
					aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					TextView t = (TextView) findViewById(R.id.wfgfText);
					t.setTextColor(getResources().getColor(R.color.primary));
					ImageView i = (ImageView) findViewById(R.id.wfgfImage);
					i.setImageResource(R.drawable.carblue);
					sec = false;
				}else{
					aMap.setMapType(AMap.MAP_TYPE_NORMAL);
					TextView t = (TextView) findViewById(R.id.wfgfText);
					t.setTextColor(Color.parseColor("#cccccc"));
					ImageView i = (ImageView) findViewById(R.id.wfgfImage);
					i.setImageResource(R.drawable.mycar_icon);
					sec = true;
				}
			}
			break;
		case R.id.dxlx:
			// This mirrors the wfgf case. If satellite is active (sec false), it is cleared first
			// and the night toggle then runs, so both types are never shown together.
			if(sec){
				if(third){
					aMap.setMapType(AMap.MAP_TYPE_NIGHT);
					TextView t = (TextView) findViewById(R.id.dxlxText);
					t.setTextColor(getResources().getColor(R.color.primary));
					ImageView i = (ImageView) findViewById(R.id.dxlxImage);
					i.setImageResource(R.drawable.carblue);
					third = false;
				}else{
					aMap.setMapType(AMap.MAP_TYPE_NORMAL);
					TextView t = (TextView) findViewById(R.id.dxlxText);
					t.setTextColor(Color.parseColor("#cccccc"));
					ImageView i = (ImageView) findViewById(R.id.dxlxImage);
					i.setImageResource(R.drawable.mycar_icon);
					third = true;
				}
			}else{
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				TextView ti = (TextView) findViewById(R.id.wfgfText);
				ti.setTextColor(Color.parseColor("#cccccc"));
				ImageView ii = (ImageView) findViewById(R.id.wfgfImage);
				ii.setImageResource(R.drawable.mycar_icon);
				sec=true;
				
				if(third){
					aMap.setMapType(AMap.MAP_TYPE_NIGHT);
					TextView t = (TextView) findViewById(R.id.dxlxText);
					t.setTextColor(getResources().getColor(R.color.primary));
					ImageView i = (ImageView) findViewById(R.id.dxlxImage);
					i.setImageResource(R.drawable.carblue);
					third = false;
				}else{
					aMap.setMapType(AMap.MAP_TYPE_NORMAL);
					TextView t = (TextView) findViewById(R.id.dxlxText);
					t.setTextColor(Color.parseColor("#cccccc"));
					ImageView i = (ImageView) findViewById(R.id.dxlxImage);
					i.setImageResource(R.drawable.mycar_icon);
					third = true;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		
		// Returning false does not mark the click as consumed, so the map's own marker-click
		// handling still runs.
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Inflates the content layout and fills it with the same render logic that getInfoWindow
		// uses.
		View infoContent = getLayoutInflater().inflate(
        		R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
	}
	/**
	 * 自定义infowindow窗口
	 */
    @Override
    public View getInfoWindow(Marker marker) {
        // Returns a fully custom window for the marker, filled by render.
        View infoWindow = getLayoutInflater().inflate(
        		R.layout.custom_info_window, null);

        render(marker, infoWindow);
        return infoWindow;
    }
    /**
	 * 填充infowindow窗口内容
	 */
    public void render(Marker marker, View view) {
        
        // The title is drawn red at size 15. A null title gives empty text, so a recycled view
        // cannot keep stale text.
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
        	SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.RED), 0,
            		titleText.length(), 0);
        	titleUi.setTextSize(15);
            titleUi.setText(titleText);
            
        } else {
            titleUi.setText("");
        }
        // The snippet is drawn green at size 20. A null snippet is shown as empty text.
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
        	SpannableString snippetText = new SpannableString(snippet);
        	snippetText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, snippetText.length(), 0);
        	snippetUi.setTextSize(20);
        	snippetUi.setText(snippetText);
        } else {
        	snippetUi.setText("");
        }
    }
}
