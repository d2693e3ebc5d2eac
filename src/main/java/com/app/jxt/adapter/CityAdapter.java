package com.app.jxt.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.bean.CityBean;

/**
 * 市的选择列表: one row per name. It keeps the caller's list, so changes to it show after
 * notifyDataSetChanged.
 */
public class CityAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CityBean> cities;

	public CityAdapter(Context context, ArrayList<CityBean> cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.textview, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.name);
		tv.setText(cities.get(position).getName());
		return convertView;
	}

}
