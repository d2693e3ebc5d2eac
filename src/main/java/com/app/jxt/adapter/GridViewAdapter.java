/*
 * Feeds a grid of twelve cells, one for each entry in text, with a new cell inflated on every
 * getView call.
 */
package com.app.jxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.androidquery.AQuery;
import com.app.jxt.R;

public class GridViewAdapter extends BaseAdapter{
	private Context context;
	private String[] text={"公告要闻","交通协查",
			"交通警示","路况提醒","违法查询","车辆信息","驾照信息",
			"缴费记录","选号落籍","号牌补办","车检","驾校"};
	 private AQuery aq;
	public GridViewAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return text.length;
	}

	@Override
	public Object getItem(int position) {
		return text[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		aq = new AQuery(context);
		View view=View.inflate(context, R.layout.ggyw_buttonview, null);
		Button btn=(Button) view.findViewById(R.id.wfgz);
		// Every cell gets the same literal caption whatever its position, so text only sets the
		// item count and what getItem returns.
		btn.setText("呵呵");
		return view;
	}

}
