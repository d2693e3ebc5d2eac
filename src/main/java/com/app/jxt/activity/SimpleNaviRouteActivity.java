package com.app.jxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

/** 导航：在地图上显示目的地（"longtitude"、"latitude"） */
public class SimpleNaviRouteActivity extends Activity {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		showDestination(savedInstanceState);
	}

	protected void showDestination(Bundle savedInstanceState) {
		setContentView(R.layout.activity_simple_route);
		String longtitude = getIntent().getStringExtra("longtitude");
		String latitude = getIntent().getStringExtra("latitude");
		((TextView) findViewById(R.id.end_position_textview)).setText(latitude + ", " + longtitude);
		show((MapView) findViewById(R.id.simple_route_map), savedInstanceState,
				new LatLng(Double.parseDouble(latitude), Double.parseDouble(longtitude)), null);
	}

	/** 在地图上标出目的地并移到那里 */
	protected void show(MapView mapView, Bundle savedInstanceState, LatLng latlng, String title) {
		this.mapView = mapView;
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		AMap aMap = mapView.getMap();
		aMap.addMarker(new MarkerOptions().position(latlng).title(title));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
