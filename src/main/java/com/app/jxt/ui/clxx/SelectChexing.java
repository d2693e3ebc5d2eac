/*
 * Shows the CheXingBean entries from HPZLDao.getCheXing() as a list of centred text rows under a
 * custom title bar. Tapping a row adds that entry's name as the "chexing" extra and its id as the
 * "result" extra to the launching intent, then sets that intent as the result with code 100 and
 * closes. The title bar's back image also returns code 100, with the intent left unchanged.
 */
package com.app.jxt.ui.clxx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.bean.CheXingBean;
import com.app.jxt.dao.HPZLDao;
import com.app.jxt.push.PushApplication;

import java.util.List;

public class SelectChexing  extends Activity {
	private ListView listView;
	private TextView title;
	/**
	 * Loaded once in initView and read by both the adapter and the click listener, so a row's
	 * position indexes the same entry in each.
	 */
	List<CheXingBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
		initView();
	}
	private void initTitle() {
		// The custom title feature has to be requested before setContentView, and setFeatureInt
		// called only after it, or the title bar layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_select_chexing);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);

		title = (TextView) findViewById(R.id.title);
		title.setText("选择车型");

		findViewById(R.id.click_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						setResult(100, getIntent());
					}
				});
	
	}
	private void initView() {
		listView = (ListView) findViewById(R.id.location_provience);
		 list = HPZLDao.getCheXing();
			listView.setAdapter(new BaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView textView;
					// A recycled row is reused as is and then fully restyled, so every row looks
					// the same however it was obtained.
					if (convertView == null) {
						textView = new TextView(getApplicationContext());
					} else {
						textView = (TextView) convertView;
					}
					textView.setText(list.get(position).getName());
					textView.setTextSize(18);
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(0, 20, 0, 20);
					textView.setTextColor(Color.DKGRAY);
					textView.setBackgroundColor(Color.WHITE);
					return textView;
				}
				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					return list.size();
				}
			});
			listView.setSelector(R.drawable.list_selector);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					getIntent().putExtra("chexing", list.get(position)
							.getName());
					setResult(100, getIntent().putExtra("result",
							list.get(position).getId()));
					finish();
				}
			});
		
	}
	

}
