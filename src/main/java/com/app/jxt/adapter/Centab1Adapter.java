/*
 * Supplies a grid of twelve fixed entries, each pairing a drawable from image with the label at
 * the same index in text. Every getView call inflates a new cell and ignores convertView.
 */
package com.app.jxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.app.jxt.R;

public class Centab1Adapter extends BaseAdapter{
	private Context context;
	/**
	 * Parallel to text by index; getCount uses this array's length, so text must have at least as
	 * many entries.
	 */
	private int[] image={R.drawable.t1,R.drawable.t2,R.drawable.t3,R.drawable.t4,R.drawable.wfcx,R.drawable.t6
			,R.drawable.t7,R.drawable.t8,R.drawable.t1701,R.drawable.t1702,R.drawable.t1703,R.drawable.t1704984};
	private String[] text={"公告要闻","交通协查",
			"安全警视","路况提醒","查询缴费","车辆信息","驾照信息",
			"缴费记录","选号落籍","号牌补办","车检","服务指南"};
	 private AQuery aq;
	public Centab1Adapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return image.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, boxed as an Integer.
		return image[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		aq = new AQuery(context);
		View view=View.inflate(context, R.layout.gride_item, null);
		ImageView imageView=(ImageView)view.findViewById(R.id.button1);
		TextView tv=(TextView)view.findViewById(R.id.textView1);
		
		imageView.setImageResource(image[position]);
		tv.setText(text[position]);
		
		return view;
	}

}
