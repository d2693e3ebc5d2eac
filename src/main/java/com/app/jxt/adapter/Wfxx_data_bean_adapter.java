/*
 * Lists wfxx_data_bean records one row each, showing the four values from getXWMS, getFKJE,
 * getWFJF and getWFSJ. With a single row layout, any recycled row fits any position, and a
 * ViewHolder kept in the row's tag skips the findViewById calls on reuse.
 */
package com.app.jxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.bean.wfxx_data_bean;

import java.util.ArrayList;

public class Wfxx_data_bean_adapter extends BaseAdapter {
	private ArrayList<wfxx_data_bean> weizhanglist;
	private Context context;

	@Override
	public int getCount() {
		return weizhanglist.size();
	}

	public Wfxx_data_bean_adapter(ArrayList<wfxx_data_bean> weizhanglist,
			Context context) {
		super();
		this.weizhanglist = weizhanglist;
		this.context = context;
	}

	@Override
	public Object getItem(int position) {
		return weizhanglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		TextView XWMS;
		TextView FKJE;
		TextView WFJF;
		TextView WFSJ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = new ViewHolder();
		wfxx_data_bean wfxx_data = weizhanglist.get(position);
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.wfxx_data_bean_adapterview,
					null, false);
			holder.XWMS = (TextView) convertView
					.findViewById(R.id.wfxxadapter_textView1);

			holder.FKJE = (TextView) convertView
					.findViewById(R.id.wfxxadapter_textView2);
			holder.WFJF = (TextView) convertView
					.findViewById(R.id.wfxxadapter_textView3);
			holder.WFSJ = (TextView) convertView
					.findViewById(R.id.wfxxadapter_textView4);
			convertView.setTag(holder);
		} else {
			// The holder created above is dropped on reuse; this tag was set to a ViewHolder when
			// the row was first inflated here.
			holder = (ViewHolder) convertView.getTag();
		}

		if (weizhanglist != null) {
			// All four values are set on every call, so a reused row never shows the text of the
			// record it held before.
			holder.XWMS.setText(wfxx_data.getXWMS());
			holder.FKJE.setText(wfxx_data.getFKJE());
			holder.WFJF.setText(wfxx_data.getWFJF());
			holder.WFSJ.setText(wfxx_data.getWFSJ());
		}

		return convertView;
	}
}
