/*
 * Shows the abbreviations from ProvinceDao.getAbbrArray in a full-screen grid and returns the
 * tapped one to the caller. The screen height, read in onCreate, sets the text size of every cell.
 * The choice comes back through setResult with code 101 on the launching intent.
 */
package com.app.jxt.ui.clxx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.dao.ProvinceDao;
import com.app.jxt.push.PushApplication;

public class SelectAbbrActivity extends Activity {
	private GridView gv;
	private String[] abbrs;
	private int height;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		// Read before the grid exists, because getView needs it for the text size.
		height = wm.getDefaultDisplay().getHeight(); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_abbr);
		Log.i("info", "height"+height);
		
		abbrs=ProvinceDao.getAbbrArray();
		
		gv = (GridView) findViewById(R.id.gv_list);
		gv.setAdapter(new MyAdapter());
		gv.setSelector(R.drawable.list_selector);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, 
		    	  int position, long id) {
				System.out.println(abbrs[position]+"=============="+(position+1));
				getIntent().putExtra("abbr", abbrs[position]);
				// putExtra returns the same launching intent, so "abbr" and the one-based "result"
				// travel together; tapping the first cell returns "1".
				setResult(101, getIntent().putExtra("result", (position+1)+""));//设置返回码
				finish(); 
			}
		});
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return abbrs.length;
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
			// A new TextView is built on every call, and the recycled view is ignored.
			TextView tv = new TextView(getBaseContext());
			// Integer division in sp units: a 1920-pixel-high screen gives 1920/2/18 = 53.
			tv.setTextSize(height/2/18);
			tv.setText(abbrs[position]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			System.out.println(abbrs[position]);
			return tv;
		}
		
	}
	

}
