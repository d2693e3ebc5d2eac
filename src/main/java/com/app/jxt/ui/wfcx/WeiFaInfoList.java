/*
 * Shows one summary row per vehicle plate with its violation count, points and fine, loaded from
 * the server and shown in an AutoListView. onCreate builds the custom title bar and list, shows a
 * loading dialog, then calls loadWeiFaInfo. That call sends the stored PHP session as a Cookie,
 * and its callback closes the dialog, keeps the returned "data" array in array and attaches a
 * MyAdapter that reads that array directly. The isNull flag, set when the account has no bound
 * vehicle, empties the adapter and turns off row clicks; onResume resets it and reloads. Tapping a
 * row opens WeiFaXiangxiListActivity with the plate text and record id.
 */
package com.app.jxt.ui.wfcx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.dao.ProvinceDao;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.clxx.AddCarActivity;
import com.app.jxt.util.MyPreference;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiFaInfoList extends Activity{

	private AutoListView listView;
	private WeiFaAdapter adapter;
	private Button click_btn;
	private AQuery aq;
	private String url;
	private Dialog loadingDialog;
	private AnimationDrawable loading = null;
	private TextView title;
	private List<WeiFaBean> list;
	
	private static JSONArray json = null;
	private JSONArray array;
	private boolean isNull;
	private int count=2;
	private String nextUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
		loadWeiFaInfo();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(WeiFaInfoList.this, WeiFaXiangxiListActivity.class);
				// The click handler uses list position p as array index p-1 and ignores position
				// array.length()+1; for example, with three entries, positions 1 to 3 map to
				// indexes 0 to 2 and position 4 is skipped.
				if(isNull==false&&position!=array.length()+1){
					try {
						intent.putExtra("title", ProvinceDao.getAbbr(array.getJSONObject(position-1).getString("provinceId"))+array.getJSONObject(position-1).getString("HPHM"));
						intent.putExtra("id", array.getJSONObject(position-1).getString("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}
			}
			
		});
		
	}
	static JSONArray getArray(){
		return json;
		
	}
	
	private void initTitle() {
		// Android requires requestWindowFeature before setContentView, so this order must stay.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_wfcx_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
		
		title = (TextView)findViewById(R.id.title);
		title.setText("违法查询");
		
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		click_btn = (Button) findViewById(R.id.click_btn);
		click_btn.setVisibility(View.VISIBLE);
		click_btn.setText("添加");
		click_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeiFaInfoList.this,AddCarActivity.class);
				startActivity(intent);
				
			}
		});
		
		// This dialog stays open until the first response reaches the callback in loadWeiFaInfo,
		// which calls dismissDialog.
		showLoadingDialog();
	}
	private void initView() {
		listView =  (AutoListView)findViewById(R.id.wfcx_listView);
		
		aq = new AQuery(this);
		
		
		// Pull-to-refresh re-runs the same request, which replaces array and the adapter.
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadWeiFaInfo();
			}
		});
		
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
			}
		});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		listView.onRefresh();
	}
	/**
	 * 违法信息接口
	 */
	private void loadWeiFaInfo() {
		url = Constant.SERVER + "/v2/mobi/service.php?c=C1";
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override 
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is closed before the response is checked, so it also closes on
				// errors.
				dismissDialog();
				if (json != null) {
					System.out.println(json);
					try {
						// Only status "1" replaces array. A response marked "未绑定" sets isNull
						// instead, and any other status leaves the current adapter as it was.
						if(json.getString("s").equals("1")){
							array = json.getJSONArray("data");
							if(array.length()>0){
								listView.setResultSize(100);
							}
							listView.setAdapter(new MyAdapter());
						} else{
							if(json.toString().contains("未绑定")){
								isNull = true;
								listView.setAdapter(new MyAdapter());
								listView.loadFull.setText("暂无违法信息,下拉可刷新数据");
								listView.setResultSize(0);
							}
						}
						listView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
  
				} else {
					// A null json means the request or parsing failed, and the AjaxStatus code is
					// shown to the user.
					Toast.makeText(aq.getContext(), "Error:" + status.getCode(), Toast.LENGTH_LONG).show();
				}
			}
		}.header("Cookie",MyPreference.getInstance(getBaseContext()).getPhpSession()));
	}

	/**
	 * 违法车牌号
	 */
	class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Returns 0 before the first response arrives and for an unbound account, so the list
			// stays empty in both cases.
			if(isNull==false&&array!=null){
				return array.length();
			}else{
				return 0;
			}
			
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; callers read array directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			View view;
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
			// when a row is first inflated.
			if(convertView==null){
				view = inflater.inflate(R.layout.list_item_weifa, null);
				holder = new ViewHolder();
				holder.tv_hphm = (TextView)view.findViewById(R.id.tv_hphm);		
				holder.tv_rows = (TextView)view.findViewById(R.id.tv_rows);
				holder.tv_wfjf = (TextView)view.findViewById(R.id.tv_wfjf);
				holder.tv_fkje = (TextView)view.findViewById(R.id.tv_fkje);	
				holder.tv_null = (TextView)view.findViewById(R.id.tv_null);	
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder)view.getTag();
			}
			try {
				// tv_null is hidden first because a recycled row may still show it from an earlier
				// zero-count plate.
				holder.tv_null.setVisibility(View.INVISIBLE);
				// Each row shows the province abbreviation plus plate, then "count"+"条",
				// "WFJF_sum"+"分" and "FKJE_sum"+"元", all read as strings from the same array
				// element.
				holder.tv_hphm.setText(ProvinceDao.getAbbr(array.getJSONObject(position).getString("provinceId"))+array.getJSONObject(position).getString("HPHM"));
				holder.tv_rows.setText(array.getJSONObject(position).getString("count")+"条");
				holder.tv_wfjf.setText(array.getJSONObject(position).getString("WFJF_sum")+"分");
				holder.tv_fkje.setText(array.getJSONObject(position).getString("FKJE_sum") + "元" );
				if(array.getJSONObject(position).getString("count").equals("0")){
					holder.tv_null.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			return view;
		}
		
	}
	
	/**
	 * Holds the five TextViews of one row so getView can fill them without looking them up again.
	 */
	static class ViewHolder {
		public TextView tv_hphm;
		public TextView tv_rows;
		public TextView tv_wfjf;
		public TextView tv_fkje;
		public TextView tv_null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isNull is cleared before reloading so that, once a vehicle is bound, getCount and clicks
		// use the new array. Old child views are removed so stale rows do not remain while the
		// request is in flight.
		isNull = false;
		if(listView.getChildCount() > 0){
			listView.removeAllViewsInLayout();
		}
		loadWeiFaInfo();
	}
	public void showLoadingDialog(){
		showLoadingDialog(getString(R.string.text_loading));
	}
	/**
	 * 弹出框
	 */
	public void showLoadingDialog(String loadingStr) {
		// Any open dialog is closed first, so loadingDialog always refers to at most one dialog.
		dismissDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		loadingDialog = builder.create();
		// The dialog is shown before its content and window attributes are set, and then shown
		// again once configured.
		loadingDialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog_view, null);
		ImageView loading_mark_iv = (ImageView) view.findViewById(R.id.loading_mark_iv);
		loading = (AnimationDrawable) loading_mark_iv.getDrawable();
		loadingDialog.setContentView(view);
		Window dialogWindow = loadingDialog.getWindow();
		loadingDialog.setCanceledOnTouchOutside(false);
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		// The window is a square two thirds of the screen width; for example, a 1080-pixel-wide
		// screen gives 720 × 720.
		layoutParams.height = getWindowManager().getDefaultDisplay().getWidth()*2/3;
		layoutParams.width = getWindowManager().getDefaultDisplay().getWidth()*2/3;
		dialogWindow.setAttributes(layoutParams);
		loading.start();

		loadingDialog.show();

	}

	public void dismissDialog(){
		// Calling this again after a dismiss does nothing, because loadingDialog is set to null.
		// Failures while stopping the animation or dismissing are only logged.
		if(loadingDialog!=null){
			try{
				loading.stop();
				loadingDialog.dismiss();
				loadingDialog = null;
			}catch(Exception e){
				Log.i("yyg","去掉加载框有错。");
			}
		}
	}		
	
}
