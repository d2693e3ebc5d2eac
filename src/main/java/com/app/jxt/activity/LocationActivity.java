/*
 * Two-step picker that lists provinces, then the cities of the tapped province, and stores the
 * chosen names and ids in the "location" preferences. The flag field records the step, and tapping
 * a row either moves to cities or saves and closes. The same ListView is reused by swapping
 * between two adapters built on the provinces and cities lists.
 */
package com.app.jxt.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.bean.City_Bean;
import com.app.jxt.bean.City_provinceBean;
import com.app.jxt.dao.CityDao;
import com.app.jxt.dao.ProvinceDao;
import com.app.jxt.push.PushApplication;

import java.util.ArrayList;

public class LocationActivity extends Activity {
	private ListView list;
	private TextView title;
	/**
	 * 0 while provinces are shown, 1 while cities are shown.
	 */
	private int flag = 0;
	private ArrayList<City_provinceBean> provinces;
	private ArrayList<City_Bean> cities;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		setContentView(R.layout.activity_location);
		list = (ListView) findViewById(R.id.location_provience);
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.click_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LocationActivity.this.finish();
					}
				});
		initView();
	}

	private void initView() {
		// One editor gathers both the province and the city values, and it is committed only after
		// a city is tapped. Leaving after choosing just a province stores nothing.
		editor = getSharedPreferences("location", MODE_PRIVATE).edit();
		provinces = (ArrayList<City_provinceBean>) ProvinceDao
				.getProvinceList();
		list.setAdapter(new MyAdapter1());

		// 列表项的选中效果
		list.setSelector(R.drawable.list_selector);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第一次选省份，第二次选城市
				if (flag == 0) {
					// Cities are fetched by the tapped province's id. After the adapter swap,
					// positions index cities instead of provinces.
					cities = (ArrayList<City_Bean>) CityDao.getCityList(provinces
							.get(position).getId());
					list.setAdapter(new MyAdapter2());
					list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					flag = 1;
					title.setText("选择城市");
					editor.putString("province", provinces.get(position)
							.getName());
					editor.putString("provinceId", provinces.get(position)
							.getId());
				} else if (flag == 1) {
					// finish() only schedules the close, so the writes and commit below still run.
					flag = 0;
					finish();
					String str = cities.get(position).getName();
					// Names longer than five characters keep their first four plus an ellipsis: a
					// six-character name becomes four characters and "...". A five-character name
					// stays whole.
					if (str.length() > 5) {
						str = str.subSequence(0, 4) + "...";
					}
					editor.putString("city", str);
					editor.putString("cityId",
							cities.get(position).getId());
					editor.commit();

				}
			}
		});
	}

	/**
	 * Each province is drawn as a centered TextView built in code. Recycled views get every style
	 * property set again, so rows look the same either way.
	 */
	class MyAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {
			return provinces.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			if (convertView == null) {
				view = new TextView(getApplicationContext());
			} else {
				view = (TextView) convertView;
			}
			view.setText(provinces.get(position).getName());
			view.setTextSize(18);
			view.setGravity(Gravity.CENTER);
			view.setPadding(0, 20, 0, 20);
			view.setTextColor(Color.DKGRAY);
			view.setBackgroundColor(Color.WHITE);
			return view;
		}

	}

	/**
	 * Same row rendering as MyAdapter1, but backed by the cities loaded for the chosen province.
	 */
	class MyAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			if (convertView == null) {
				view = new TextView(getApplicationContext());
			} else {
				view = (TextView) convertView;
			}
			view.setText(cities.get(position).getName());
			view.setTextSize(18);
			view.setGravity(Gravity.CENTER);
			view.setPadding(0, 20, 0, 20);
			view.setTextColor(Color.DKGRAY);
			view.setBackgroundColor(Color.WHITE);
			return view;
		}

	}
}
