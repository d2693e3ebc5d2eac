package com.app.jxt.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.bean.ProvienceBean;

/**
 * 省的选择列表: one row per name. It keeps the caller's list, so changes to it show after
 * notifyDataSetChanged.
 */
public class ProvienceAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ProvienceBean> provinces;

	public ProvienceAdapter(Context context, ArrayList<ProvienceBean> provinces) {
		this.context = context;
		this.provinces = provinces;
	}

	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position);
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
		tv.setText(provinces.get(position).getName());
		return convertView;
	}

}
