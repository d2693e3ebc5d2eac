/*
 * Builds the seven rows of a personal menu, pairing each icon in image with the label at the same
 * index in text. Each getView call inflates a new row, ignoring convertView, and sets the label
 * through AQuery.
 */
package com.app.jxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.app.jxt.R;

public class MyInfoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Parallel to text by index; getCount uses this array's length, so both arrays hold seven
	 * entries.
	 */
	private int[] image = { R.drawable.myinfor_icon, R.drawable.mycar_icon,
			R.drawable.myidcard_icon, R.drawable.setting_icon,R.drawable.send_icon,
			R.drawable.chat_icon,R.drawable.aboutus_icon };
	private String[] text = { "我的信息", "我的爱车", "我的驾照", "安全设置","推广APP","帮助与反馈","关于我们" };
	private AQuery aq;

	public MyInfoAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return image.length;
	}

	@Override
	public Object getItem(int position) {
		return image[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		aq = new AQuery(context);
		View view = View.inflate(context, R.layout.wo_listitem, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		TextView tv = (TextView) view.findViewById(R.id.text);
		// Rows 3 and 4 get a top margin of 20, which setMargins takes in pixels, adding space
		// above them; the cast requires my_information's parent to be a LinearLayout.
		if (position == 3) {
			LinearLayout info1 = (LinearLayout) view
					.findViewById(R.id.my_information);
			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) info1
					.getLayoutParams();
			mParams.setMargins(0, 20, 0, 0);
			info1.setLayoutParams(mParams);
		}
		if (position == 4) {
			LinearLayout info1 = (LinearLayout) view
					.findViewById(R.id.my_information);
			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) info1
					.getLayoutParams();
			mParams.setMargins(0, 20, 0, 0);
			info1.setLayoutParams(mParams);
		}

		imageView.setImageResource(image[position]);
		aq.id(tv).text(text[position]);
		return view;
	}

}
