/*
 * Lists the user's entries from the B4 endpoint in an AutoListView and opens CarInfoActivity for a
 * tapped row. The title bar is set up first and shows the loading dialog, which the first load
 * callback dismisses. onResume reloads on every return to the screen, and pull-to-refresh calls
 * the same loader. The parsed data array is kept in a field shared by the adapter and the click
 * listener. The add button opens AddCarActivity.
 */
package com.app.jxt.ui.clxx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.bean.CarInfoBean;
import com.app.jxt.bean.CarInfoListBean;
import com.app.jxt.bean.City_provinceBean;
import com.app.jxt.dao.ProvinceDao;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.util.MyPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*车辆信息页面*/
public class CarInformation extends Activity {
	protected static final int VIEW1 = 0;
	protected static final int VIEW2 = 1;
	protected static final int VIEW3 = 2;
	private ImageButton cheliangxinxituichu;
	private Button cheliangxinxitianjia;
	private Dialog loadingDialog;
	private Intent intent;
	private AnimationDrawable loading = null;
	boolean isAdd1,isAdd2,isAdd3;
	private static CarInfoBean carInfo;
	private CarInfoListBean carinfolistBean;
	private AQuery aq;
	/**
	 * Holds the last successful "data" array, or null after a "未绑定" response; the adapter and the
	 * click listener both read it.
	 */
	private JSONArray array;
	private AutoListView listView;
	private ArrayList<String> haopaiList;
	private Button click_btn;
	/**
	 * Reset to false on each resume; while it is true, the adapter reports no rows and row clicks
	 * are ignored.
	 */
	private boolean isNull;
	
	private static  List<City_provinceBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		carinfolistBean = new CarInfoListBean();
		initTitle();
		initView();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of array indexes (position 1 maps to index 0), and
				// position array.length()+1 is skipped, so only positions that map to data rows
				// start the detail screen.
				if (!isNull) {
					if (array!=null && position!=array.length()+1) {
						Intent intent = new Intent(CarInformation.this, CarInfoActivity.class);
						try {
								intent.putExtra("id", array.getJSONObject(position-1).getString("id"));
								intent.putExtra("tel", array.getJSONObject(position-1).getString("tel"));
								// The title passed on is the abbreviation that ProvinceDao.getAbbr
								// returns for the row's provinceId, followed by its HPHM value.
								intent.putExtra("hphm", ProvinceDao.getAbbr(array.getJSONObject(position-1).getString("provinceId"))+array.getJSONObject(position-1).getString("HPHM"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
						
					}
					
				}
			}
		});
		
	}

	static CarInfoBean getData(){
		return carInfo;
	}

	
	@Override
	protected void onResume() {
		isNull = false;
		super.onResume();
		// Clears the rows left from the previous load before loadCarinfo installs a new adapter.
		if (listView.getChildCount()>0) {
			listView.removeAllViewsInLayout();
		}
		
		loadCarinfo();
	}
	private void initTitle() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cheliangxinxi);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_cheliangxinxi_jr);
		cheliangxinxituichu=(ImageButton)findViewById(R.id.chengliangxinxituichu);
		cheliangxinxitianjia=(Button) findViewById(R.id.cheliangxinxitianjia);
		cheliangxinxituichu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cheliangxinxitianjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(CarInformation.this, AddCarActivity.class);
				Log.e("小明小明小明", "我跳转的趋势就是这一个");
				startActivity(intent);
			}
		});
		// Called at the end of title setup, so the dialog stays visible until the first B4
		// callback runs dismissDialog.
		showLoadingDialog();
	}



	private void initView() {
		listView=(AutoListView)this.findViewById(R.id.clxx_listView);
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadCarinfo();
			}
		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
			}
		});
	}
	
	private void loadCarinfo() {
		// A new AQuery on the application context is built for every load, whether from resume or
		// refresh.
		aq = new AQuery(getApplicationContext());
		String url = Constant.SERVER + "/v2/mobi/service.php?c=B4";
		System.out.println(url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Runs first on every outcome, including failures, so the loading dialog never
				// outlives the first response.
				dismissDialog();
				if (json != null) {
					System.out.println(json);
					try {
						if (json.getString("s").equals("1")) {
							array = json.getJSONArray("data");
							listView.setAdapter(new MyAdapter());
							System.out.println(json);
							// The size is set to the row count and then replaced by 101 for any
							// non-empty result, so AutoListView receives either 0 or 101; for
							// example, 3 rows give 101.
							listView.setResultSize(array.length());
							if (array.length()>0) {
								listView.setResultSize(101);	
							}
							
						}else if (json.toString().contains("未绑定")) {
							array = null;
							listView.setAdapter(new MyAdapter());
							// loadFull is a field of AutoListView, reached directly, that sets the
							// empty-list footer text.
							listView.loadFull.setText("暂无车辆请您添加,下拉可刷新数据");
							listView.setResultSize(0);
						}
						// Reached for every parsed response, whichever branch ran, so the
						// pull-to-refresh header is reset.
						listView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					listView.onRefreshComplete();
					// A null JSON shows only the numeric AjaxStatus code.
					Toast.makeText(getApplicationContext(), String.valueOf(status.getCode()),
							Toast.LENGTH_SHORT).show();
				}
			}
		}.header("Cookie", MyPreference.getInstance(getApplicationContext()).getPhpSession()));
	}
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Uses the array length directly; the one-position shift exists only in the click
			// listener, not here.
			if (!isNull && array!=null) {
				return array.length();
			}
			else return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; nothing in the shown code reads items through getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// The fresh holder is replaced by the tagged one when a view is recycled, so
			// findViewById runs only for newly inflated rows.
			ViewHolder holder = new ViewHolder(); 
			if (view==null){
				view = View.inflate(getApplicationContext(), R.layout.list_item_chelianglist,null);
				holder.tv_hphm = (TextView) view.findViewById(R.id.tv_hphm);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_riqi = (TextView) view.findViewById(R.id.tv_riqi);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			try {
				// Reads array entry position for each row; a missing key leaves that row showing
				// whatever text the recycled view already had.
				holder.tv_hphm.setText(ProvinceDao.getAbbr(array.getJSONObject(position).getString("provinceId"))+ array.getJSONObject(position).getString("HPHM"));
				holder.tv_name.setText(array.getJSONObject(position).getString("SYR"));
				holder.tv_riqi.setText(array.getJSONObject(position).getString("YXQZ"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
		
	}
	class ViewHolder{
		TextView tv_hphm,tv_name,tv_riqi;
	}

	/**
	 * Uses the default loading text from resources.
	 */
	public void showLoadingDialog() {
		showLoadingDialog(getString(R.string.text_loading));
	}

	public void showLoadingDialog(String loadingStr) {
		
			// Closes any open dialog first, so repeated calls never stack dialogs.
			dismissDialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			loadingDialog = builder.create();
			loadingDialog.show();
			View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog_view, null);
			ImageView loading_mark_iv = (ImageView) view.findViewById(R.id.loading_mark_iv);
			loading = (AnimationDrawable) loading_mark_iv.getDrawable();
			loadingDialog.setContentView(view);
			Window dialogWindow = loadingDialog.getWindow();
			loadingDialog.setCanceledOnTouchOutside(false);
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
			// Both sides use two thirds of the screen width, giving a square; a 1080-pixel-wide
			// screen gets a 720 by 720 dialog.
			layoutParams.height = (getWindowManager().getDefaultDisplay().getWidth()) * 2 / 3;
			layoutParams.width = (getWindowManager().getDefaultDisplay().getWidth()) * 2 / 3;
			dialogWindow.setAttributes(layoutParams);
			loading.start();
			loadingDialog.show();
	}
	/**
	 * Setting loadingDialog to null makes repeated calls no-ops; exceptions from stopping or
	 * dismissing are only logged.
	 */
	public void dismissDialog() {
		if(loadingDialog != null) {
			try {
				loading.stop();
				loadingDialog.dismiss();
				loadingDialog = null;
			} catch (Exception e) {
				Log.i("xm", "去掉加载框有错。");
			}
		}
	}

}
