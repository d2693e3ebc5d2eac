/*
 * Shows the user's bound driver's licences in a pull-to-refresh list and lets them open one or add
 * a new one. Each time the screen resumes, loadIdcardInfo sends a request carrying the stored PHP
 * session cookie. Its callback fills the shared array (or sets isNull when no licence is bound)
 * and installs a fresh MyAdapter, which reads from that same array. A tap on a row hands that
 * entry's id, tel, XM and JSZZT fields to IDcardInfoActivity.
 */
package com.app.jxt.ui.jzxx;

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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.adapter.CityAdapter;
import com.app.jxt.adapter.ProvienceAdapter;
import com.app.jxt.bean.CityBean;
import com.app.jxt.bean.ProvienceBean;
import com.app.jxt.bean.ProvienceListBean;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.util.MyPreference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feature:查询设置的驾照信息以及驾照的状态
 */
public class IDcardInformation extends Activity {

	public static final String ENCODING = "UTF-8";
	private String DABH_RIGHT4;
	private String SFZMHM;
	private String XM;
	private ArrayList<CityBean> cities;
	private String city;
	private PopupWindow citypopupWindow;
	private View layout;
	private ProvienceAdapter myAdapter;
	private CityAdapter myAdapter1;
	private ProvienceListBean proivnceList;
	private String province;
	private ArrayList<ProvienceBean> provinces;

	private AutoListView listView;

	private String phone;
	private TextView title;
	private Dialog loadingDialog;
	private Button click_btn;
	private AQuery aq;
	/**
	 * Holds the "data" array from the last successful response. MyAdapter and the row click
	 * listener both read it by index.
	 */
	private JSONArray array;
	/**
	 * Set when the server reports no bound licence. It forces the adapter count to 0 and makes
	 * taps do nothing, and onResume clears it before each reload.
	 */
	private boolean isNull;
	
	private AnimationDrawable loading = null;
	private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		mQueue = Volley.newRequestQueue(getBaseContext());
		initTitle();
		initView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions count one leading row, so data item i sits at position i+1.
				// Position array.length()+1 is the row after the last item and is ignored, as are
				// all taps while isNull is set or array is null.
				if (!isNull && array != null
						&& position != array.length() + 1) {
					Intent intent = new Intent(IDcardInformation.this,
							IDcardInfoActivity.class);
					try {
						// For example, with two licences a tap at position 1 reads array index 0.
						// Any missing key throws, which skips startActivity.
						intent.putExtra("id", array.getJSONObject(position - 1)
								.getString("id"));
						intent.putExtra("tel", array.getJSONObject(position - 1)
								.getString("tel"));
						intent.putExtra("title", array.getJSONObject(position - 1)
								.getString("XM"));
						intent.putExtra("JSZZT", array.getJSONObject(position - 1)
								.getString("JSZZT"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume runs after onCreate and whenever the user returns, for example from
		// AddIDcardActivity. The list is therefore rebuilt from a fresh request every time the
		// screen is shown.
		isNull = false;
		if (listView.getChildCount() > 0) {
			listView.removeAllViewsInLayout();
		}
		loadIdcardInfo();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initTitle() {//==>标题栏设计

		// The custom title feature must be requested before setContentView. The title layout can
		// only be set after the content view is in place.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 启动应用程序标题
		setContentView(R.layout.activity_cheliangxinxi); // 得到应用程序布局文件
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar_click);// 加载应用程序标题文件
		title = (TextView) this.findViewById(R.id.title);
		title.setText("驾证信息");
		findViewById(R.id.click_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						finish();
					}
				});
		TextView text = (TextView) this.findViewById(R.id.back);
		text.setText("暂无驾照，请您添加");
		click_btn = (Button) this.findViewById(R.id.click_btn);
		click_btn.setVisibility(View.VISIBLE);
		click_btn.setText("添加");
		click_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IDcardInformation.this,
						AddIDcardActivity.class);
				// The "zzxx" extra tells AddIDcardActivity which kind of record is being added.
				intent.putExtra("zzxx", "jiazhengxinxi");
				startActivity(intent);
			}
		});

	}

	private void initView() {
		listView = (AutoListView) findViewById(R.id.clxx_listView);

		// 下拉刷新时重新加载驾证
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down refresh reuses the same request as onResume. The callback then ends
				// the refresh indicator.
				loadIdcardInfo();
			}
		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
			}
		});
	}

	/**
	 * 加载驾证信息
	 */
	private void loadIdcardInfo() {
		// A new AQuery is built on the application context for each load, so the callback does not
		// depend on this activity's context.
		aq = new AQuery(getApplicationContext());
		String url = Constant.SERVER + "/v2/mobi/service.php?c=A4";
		System.out.println(url);
		// The request is authenticated only by the Cookie header, which is set to the PHP session
		// string kept in MyPreference.
		aq.ajax(url, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out.println(json);
							try {
								// When "s" is "1", the list shows the "data" array. A result size
								// of 100 is passed for a non-empty array, and 0 is passed in the
								// unbound branch below.
								if (json.getString("s").equals("1")) {
									array = json.getJSONArray("data");
									if (array.length() > 0) {
										listView.setResultSize(100);
									}
									listView.setAdapter(new MyAdapter());
								} else if (json.toString().contains("未绑定")) {
									isNull = true;
									listView.setAdapter(new MyAdapter());
									listView.loadFull.setText("暂无驾照请您添加,下拉可刷新数据");
									listView.setResultSize(0);
								}
								// A JSONException (such as a missing "s" key) jumps to the catch.
								// In that case the refresh indicator is not completed.
								listView.onRefreshComplete();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// A null json means no parsable response arrived. The toast shows only
							// AjaxStatus's numeric code.
							listView.onRefreshComplete();
							Toast.makeText(getApplicationContext(),
									String.valueOf(status.getCode()), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}.header("Cookie",
				 MyPreference.getInstance(
				 getApplicationContext()).getPhpSession()));
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 in the unbound case, so the adapter shows no rows even if array still
			// holds an earlier result.
			if (isNull || array == null) {
				return 0;
			} else {
				return array.length();
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			// When a recycled view is passed in, the new holder is replaced by the one stored in
			// its tag, so findViewById runs only once per inflated row.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				view = View.inflate(getApplicationContext(),
						R.layout.list_item_idcard, null);
				holder.tv_id = (TextView) view.findViewById(R.id.tv_idcard);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_id_name);
				holder.tv_statu = (TextView) view.findViewById(R.id.tv_yanzheng);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			try {
				holder.tv_name.setText(array.getJSONObject(position).getString(
						"XM"));
				holder.tv_id.setText(array.getJSONObject(position).getString(
						"DABH"));
				
				// Only the status code "A" shows as normal (正常). Every other JSZZT value,
				// including an empty one, shows as abnormal (异常).
				if (array.getJSONObject(position).getString(
						"JSZZT").equals("A")) {
					holder.tv_statu.setText("正常");
				}else {
					holder.tv_statu.setText("异常");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}

	}

	private class ViewHolder {
		TextView tv_id;
		TextView tv_name;
		TextView tv_statu;
	}

	
	/**
	 * 显示正在加载Dialog
	 */
	public void showLoadingDialog() {
		showLoadingDialog(getString(R.string.text_loading));
	}

	/**
	 * 显示正在加载Dialog
	 */
	public void showLoadingDialog(String loadingStr) {
		// Any dialog already showing is dismissed first, so repeated calls never stack loading
		// dialogs.
		dismissDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		loadingDialog = builder.create();
		loadingDialog.show();
		View view = LayoutInflater.from(this).inflate(
				R.layout.loading_dialog_view, null);
		ImageView loading_mark_iv = (ImageView) view
				.findViewById(R.id.loading_mark_iv);
		loading = (AnimationDrawable) loading_mark_iv.getDrawable();
		loadingDialog.setContentView(view);
		Window dialogWindow = loadingDialog.getWindow();
		loadingDialog.setCanceledOnTouchOutside(false);

		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Both sides use the screen width, giving a centred square two thirds of the width. For
		// example, a 1080-pixel-wide screen gives a 720 × 720 dialog.
		lp.height = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
		lp.width = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
		dialogWindow.setAttributes(lp);
		loading.start();
		this.loadingDialog.show();
	}

	/**
	 * 关闭"正在加载"窗口
	 */
	public void dismissDialog() {
		if (this.loadingDialog != null) {
			try {
				// Stopping the animation and dismissing the dialog may throw; the error is only
				// logged. loadingDialog is cleared only when both calls succeed.
				this.loading.stop();
				this.loadingDialog.dismiss();
				this.loadingDialog = null;
			} catch (Exception e) {
				Log.i("yyg", "去掉加载框有错。");
			}
		}
	}
}
