package com.app.jxt.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.app.jxt.R;

/** 导航：在地图上显示目的地（"name"、"x"、"y"） */
public class SimpleGPSNaviActivity extends SimpleNaviRouteActivity {

	@Override
	protected void showDestination(Bundle savedInstanceState) {
		setContentView(R.layout.activity_simplegps_navi);
		String name = getIntent().getStringExtra("name");
		double x = getIntent().getDoubleExtra("x", 0);
		double y = getIntent().getDoubleExtra("y", 0);
		((TextView) findViewById(R.id.gps_end_position_textview)).setText(name + "\n" + x + ", " + y);
		show((MapView) findViewById(R.id.map), savedInstanceState, new LatLng(x, y), name);
	}
}
