/*
 * Shows a list screen filled by a fixed adapter of ten sample rows rather than by fetched data.
 * loadNews installs a new MyAdapter and ends the refresh state; it runs on creation and on every
 * pull-to-refresh. Tapping a row opens IDcardInfoActivity with a name extra, and the title-bar
 * button opens AddIDcardActivity.
 */
package com.app.jxt.ui.jzxx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.AutoListView.OnRefreshListener;

public class IDcardInfoListActivity extends Activity
{
	private AutoListView listView;
	private TextView title;
	/**
	 * i is shared by every getView call and numbers the rows in the order they are drawn; a
	 * refresh resets it to 0.
	 */
	private int i = 0;
	private Button click_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		
		initTitle();
		initView();

		loadNews();
		
		listView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
					Intent intent = new Intent(IDcardInfoListActivity.this, IDcardInfoActivity.class);
					
					// The name is built from position minus one, so position 1 sends 张三0.
					intent.putExtra("name", "张三"+(position-1));
					startActivity(intent);
			}
		});
		

	}
	
	private void initTitle()
	{
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cheliangxinxi);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
		title = (TextView) findViewById(R.id.title);
		title.setText("驾照信息");
		findViewById(R.id.click_image).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		click_btn = (Button)findViewById(R.id.click_btn);
		click_btn.setVisibility(View.VISIBLE);
		click_btn.setText("添加");
		click_btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent =new Intent(IDcardInfoListActivity.this, AddIDcardActivity.class);
				startActivity(intent);		
			}
		});
		TextView back = (TextView)findViewById(R.id.back);
		back.setText("暂无驾照，请您添加");
	}
	private void initView()
	{
		listView = (AutoListView) findViewById(R.id.wfcx_listView);
		
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh()
			{
				loadNews();
				// i is reset after loadNews installs the adapter; rows are drawn later during
				// layout, so numbering starts again from 0.
				i = 0;
			}
		});
	}
	

	private void loadNews()
	{
		listView.setAdapter(new MyAdapter());
		listView.onRefreshComplete();
	}
	
	class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// There are always ten rows; getItem returns null and getItemId returns 0 for every
			// position.
			return 10;
		}
		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new ViewHolder is created on every call, but it is kept only when a row view is
			// inflated; recycled rows use the holder stored in their tag.
			ViewHolder holder = new ViewHolder();
			View view;
			if(convertView==null)
			{
				view = View.inflate(IDcardInfoListActivity.this.getApplicationContext(),R.layout.list_item_idcard, null);
				holder.tv_id = (TextView)view.findViewById(R.id.tv_idcard);
				holder.tv_name = (TextView)view.findViewById(R.id.tv_id_name);
				holder.tv_yanzheng = (TextView)view.findViewById(R.id.tv_yanzheng);
				view.setTag(holder);
			}else
			{
				view=convertView;
				holder=(ViewHolder)view.getTag();
			}
			// The labels come from i, not from position, so a row redrawn while scrolling gets a
			// new number: after ten draws, the next row reads 张三10.
			holder.tv_name.setText("张三"+i);
			holder.tv_id.setText("12345678"+i);
			
			// An even i shows 已验证 in red, and an odd i shows 未验证 in gray.
			if(i%2==0)
			{
				holder.tv_yanzheng.setText("已验证");
				holder.tv_yanzheng.setTextColor(Color.RED);
			}else
			{
				holder.tv_yanzheng.setText("未验证");
				holder.tv_yanzheng.setTextColor(Color.GRAY);
			}
			i++;
			return view;
		}

	}
	/**
	 * Holds a row's three text views so that recycled rows skip findViewById.
	 */
	private class ViewHolder
	{
		TextView tv_name;
		TextView tv_id;
		TextView tv_yanzheng;
	}

}
