/*
 * A list screen filled with ten rows generated locally, with no network request. onCreate builds
 * the title bar with back and add buttons, wires refresh on the list, then calls loadNews, which
 * installs a fresh adapter and ends the refresh state. Tapping a row opens CarInfoActivity with
 * only the "hphm" extra.
 */
package com.app.jxt.ui.clxx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.AutoListView;

public class CarListActivity extends Activity {
	private AutoListView listView;
	private AQuery aq;
	private TextView title;
	private Button click_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
		initView();
		loadNews();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CarListActivity.this, CarInfoActivity.class);
				// Positions are shifted by one, so position 1 sends "ARL667" and position 2 sends
				// "ARL668".
				intent.putExtra("hphm", "ARL"+(position+667-1));
				startActivity(intent);
			}
		});
	}

	private void initTitle() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        setContentView(R.layout.activity_cheliangxinxi);
	       	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
	       	
		title=(TextView) findViewById(R.id.title);
		title.setText("车辆信息");
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		click_btn=(Button) findViewById(R.id.click_btn);
		click_btn.setVisibility(View.VISIBLE);
		click_btn.setText("添加");
		click_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到新车辆添加页面
				Intent intent = new Intent(CarListActivity.this,AddCarActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		// The list comes from the activity_cheliangxinxi layout set in initTitle, so initView must
		// run after initTitle.
		listView = (AutoListView) findViewById(R.id.wfcx_listView);
		aq = new AQuery(this);
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refreshing only installs a new adapter; it never resets the row counter i.
				loadNews();
			}
		});
	}
	/**
	 * Shared by all adapters and incremented on each getView call, so row labels follow the order
	 * of drawing, not the position: the first ten draws show ARL667 to ARL676, and later redraws
	 * continue upward.
	 */
	int i=0;
	private void loadNews() {
		listView.setAdapter(new MyAdapter());
		listView.onRefreshComplete();
	}
	//车辆列表适配器
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count is fixed at ten whatever the data.
			return 10;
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = new ViewHolder(); 
			if (view==null){
				// Only tv_hphm and tv_name are looked up; tv_tel in the holder is never set.
				view = View.inflate(getApplicationContext(), R.layout.list_item_chelianglist,null);
				holder.tv_hphm = (TextView) view.findViewById(R.id.tv_hphm);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_hphm.setText("ARL"+(i+667));
			holder.tv_name.setText("张三"+i);
			i++;
			return view;
		}
	}
	
	class ViewHolder{
		TextView tv_hphm,tv_name,tv_tel;
	}
}
