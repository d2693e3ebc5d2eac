package com.app.jxt.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jxt.R;

/**
 * 省、市、区县的选择列表: one row per name. It keeps the caller's list, so changes to it show after
 * notifyDataSetChanged.
 */
abstract class NameAdapter<T> extends BaseAdapter {
	private Context context;
	private ArrayList<T> items;

	NameAdapter(Context context, ArrayList<T> items) {
		this.context = context;
		this.items = items;
	}

	/** The name a row shows for the item. */
	abstract String getName(T item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
		tv.setText(getName(items.get(position)));
		return convertView;
	}

}
