/*
 * Lists the user's payment records with pull-to-refresh, load-more paging and swipe-to-delete. The
 * first request stores the whole response in js and turns its data entries into MessageItem rows.
 * Later pages are appended both to js's data array and to the rows, so row order and order data
 * stay aligned. Clicking a row opens FaDanInfoActivity with that order's id. Deleting a row
 * removes it from both lists and asks the server to delete the order. All requests carry the PHP
 * session cookie.
 */
package com.app.jxt.ui.ckfd;

import com.app.jxt.Constant;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.list.MessageItem;
import com.app.jxt.list.SlideAdapter;
import com.app.jxt.list.SlidingDeleteListView;
import com.app.jxt.list.SlidingDeleteSlideView;
import com.app.jxt.push.PushApplication;
import com.app.jxt.util.MyPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaDanListActivity extends Activity implements SlidingDeleteListView.IXListViewListener,
		AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private String TAG = "XListViewActivity";
	private SlidingDeleteListView mListView;
	/**
	 * Rows shown by slideAdapter. Click and delete look up order ids in js by row index, so this
	 * list and js's data array must change together.
	 */
	private ArrayList<MessageItem> mMessageItems = new ArrayList<MessageItem>();

	private Handler mHandler;
	private LayoutInflater mInflater;
	private SlidingDeleteSlideView mLastSlideViewWithStatusOn;
	private ImageButton imgView;
	private SlideAdapter slideAdapter;
	private Dialog loadingDialog;
	private AnimationDrawable loading = null;
	private boolean lastPage;
	private String normalType = "正常模式";
	private String eidtextType = "编辑模式";

	private TextView title;
	/**
	 * The latest first-page response. Each later page's data entries are appended to its data
	 * array, so it holds every order shown.
	 */
	private JSONObject js;
	/**
	 * Page number for the next load-more request. The first request carries no page parameter, so
	 * paging starts at 2 and is reset to 2 on refresh.
	 */
	private int count = 2;
	private String url;
	// 是否处于长按状态
	private boolean isLongState = false;
	// 标记选中的的item
	private HashMap<Integer, Boolean> checkedItemMap = new HashMap<Integer, Boolean>();

	private AQuery aq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_news_list_view2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		title = (TextView) findViewById(R.id.title);
		title.setText("缴费记录");
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showLoadingDialog();
		init();
	}

	private void init() {
		isLongState = false;
		mHandler = new Handler();
		mListView = (SlidingDeleteListView) findViewById(R.id.customListView1);
		mInflater = getLayoutInflater();
		// The adapter must exist and be set on the list before loadNews, because the response
		// callback calls notifyDataSetChanged on it.
		slideAdapter = new SlideAdapter(FaDanListActivity.this, mMessageItems,
				mInflater, new onSlideListener(), new onDeleteListen());
		mListView.setPullLoadEnable(true);
		// true开启删除
		mListView.setEnableSlidingDelete(true);
		mListView.setAdapter(slideAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		loadNews();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Fetches the first page. It also assigns aq, which loadNextNews and delete reuse, so it must
	 * have run before those.
	 */
	private void loadNews() {
		aq = new AQuery(this);
		url = Constant.SERVER + "/v2/mobi/punish.php?c=2";
		Log.i("", "---------urlsss--->"+url);
		aq.ajax(url, JSONObject.class,new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// The loading dialog closes whatever the outcome, including a failed
						// request.
						dismissDialog();
						if (json != null) {
							System.out.println(json);
							try {
								// js is replaced by the new response, so after a refresh the ids
								// match the freshly built rows.
								js = json;
								if (json.getString("s").equals("1")) {
									addListItem(js);
									slideAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(getBaseContext(), "暂无缴费记录",
											Toast.LENGTH_LONG).show();
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {
							Toast.makeText(aq.getContext(),
									"Error:" + status.getCode(),
									Toast.LENGTH_LONG).show();
						}
					}
				}.header(
						"Cookie",
						MyPreference.getInstance(getBaseContext())
								.getPhpSession()));
	}

	/**
	 * Ends both the refresh and load-more indicators and shows today's date as the refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		mListView.setRefreshTime(dateFormat.format(new Date(System
				.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Rows are cleared and shown empty at once. They are refilled only when loadNews'
				// response arrives, after onLoad has already ended the indicator.
				mMessageItems.clear();
				System.out.println("============================"
						+ mMessageItems.isEmpty());
				count = 2;
				// lastPage must be cleared, or addListItem would skip every row of the reloaded
				// first page.
				lastPage = false;
				loadNews();
				slideAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadNextNews();
				onLoad();
			}
		}, 2000);
	}

	private void loadNextNews() {
		// count is used and then incremented before the response arrives, so each load-more
		// request asks for the next page even if earlier ones have not answered yet.
		String nexturl = url + "&page=" + count++;
		System.out.println(nexturl);
		Log.i("","-------nexturl-->"+nexturl);
		aq.ajax(nexturl, JSONObject.class,new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							try {
								// Since count was already incremented, it equals pagecount + 2 on
								// the request for page pagecount + 1. Example: with pagecount 3,
								// pages 2 and 3 are appended, page 4 brings count to 5 == 3 + 2,
								// so the "最后一页" toast shows and that page's data is not added.
								if (count == (Integer.parseInt(json
										.getString("pagecount")) + 2)) {
									System.out.println("count=============="
											+ count + "pageCount================="
											+ Integer.parseInt(json
													.getString("pagecount")));
									Toast.makeText(getBaseContext(), "最后一页",
											Toast.LENGTH_LONG).show();
									lastPage = true;

								} else {
									// 下一页的订单接在js后面，点击和删除按行号取订单
									for (int i = 0; i < json.getJSONArray("data").length(); i++) {
										js.getJSONArray("data").put(json.getJSONArray("data").get(i));
									}
									addListItem(json);
									slideAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							System.out.println(json);
						} else {
							Toast.makeText(aq.getContext(),
									"Error:" + status.getCode(),
									Toast.LENGTH_LONG).show();
						}
					}
				}.header(
						"Cookie",
						MyPreference.getInstance(getBaseContext())
								.getPhpSession()));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Switches into selection mode. While it is on, clicks toggle the row's id in
		// checkedItemMap instead of opening the detail, and sliding delete is disabled. Returning
		// false leaves the long press unconsumed.
		if (!isLongState) {
			isLongState = true;
			mListView.setEnableSlidingDelete(false);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 长按的时候
		if (isLongState) {
			putCheckedItemMap((int) id);
			updateListviewByDataSourceNoChange(true);
		} else {

			try {
				// List positions are one ahead of js indices: position 1 opens data[0]. The
				// position one past the last order, length + 1, opens nothing.
				if(position!=js.getJSONArray("data").length()+1){
				Intent intent = new Intent(FaDanListActivity.this, FaDanInfoActivity.class);
				intent.putExtra("chujueshu", "处决书");
				intent.putExtra("id", js.getJSONArray("data").getJSONObject(position -1).getString("id"));
				Log.i("", "--------"+js.getJSONArray("data").getJSONObject(position -1).getString("id"));
				startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Leaves selection mode, clearing all selected ids and re-enabling sliding delete. It does
	 * nothing if the screen is not in selection mode.
	 */
	private void blackNormalState() {
		if (isLongState) {
			isLongState = false;
			checkedItemMap.clear();
			mListView.setEnableSlidingDelete(true);
			updateListviewByDataSourceNoChange(false);
		}
	}

	private void putCheckedItemMap(int key) {
		// Toggles selection: a key mapped to true is removed, and an absent key is added as true.
		// A key stored as false would stay unchanged.
		if (checkedItemMap.containsKey(key)) {
			boolean value = checkedItemMap.get(key);
			if (value) {
				checkedItemMap.remove(key);
			}
		} else {
			checkedItemMap.put(key, true);
		}
	}

	private void updateListviewByDataSourceNoChange(boolean isLongState2) {
	}

	/**
	 * Keeps at most one row slid open. A new row sliding collapses the previously opened one,
	 * which is then replaced as the tracked row once the new one is fully open.
	 */
	private class onSlideListener implements SlidingDeleteSlideView.OnSlideListener {

		@Override
		public void onSlide(View view, int status) {
			// 侧滑
			if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
				mLastSlideViewWithStatusOn.shrink();
			}
			// 2：侧滑展开
			if (status == SlidingDeleteSlideView.SLIDE_STATUS_ON) {
				mLastSlideViewWithStatusOn = (SlidingDeleteSlideView) view;
			}
		}

	}

	private class onDeleteListen implements SlideAdapter.OnDeleteListener {

		@Override
		public void onDelete(View view, final int position) {
			// The row is removed locally before the server answers, so it stays gone even if the
			// server reports "删除失败". The id is read from js at the same index before that entry is
			// removed, keeping both lists aligned.
			mMessageItems.remove(position);
			// 发送请求
			try {
				String uString = Constant.SERVER + "/v2/mobi/punish.php?c=4&id=" + js.getJSONArray("data").getJSONObject(position).getString("id");
				Log.i("", "---------uString--->"+uString);
				// 行与订单一一对应：删掉的行的订单也从js中去掉
				js.getJSONArray("data").remove(position);
				aq.ajax(uString,JSONObject.class,new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							Log.i("", "---------url---->"+url);
							Log.i("", "---------json---->"+json);
							System.out.println(json);
							try {
								if(json.getString("s").equals("1")){
								Toast.makeText(FaDanListActivity.this.getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(getBaseContext(), "删除失败", Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {
							Toast.makeText(aq.getContext(),
									"Error:" + status.getCode(),
									Toast.LENGTH_LONG).show();
						}
					}
				}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			// Runs right after the request is queued, so the list redraws without the row before
			// the server answers.
			slideAdapter.notifyDataSetChanged();
		}

	}
	@Override
	public void onScrollListener(int temp) {
	}

	@Override
	public void onScrollListenerBottom() {
	}

	/**
	 * Turns each data entry into a row: serialNo becomes the title, time the time and the status
	 * code the message. Once lastPage is true nothing is added until a refresh clears it.
	 */
	public void addListItem(JSONObject json) {
		try {
			JSONArray data = json.getJSONArray("data");
			if (!lastPage) {
				for (int i = 0; i < data.length(); i++) {
					System.out.println(i);
					JSONObject js = data.getJSONObject(i);
					MessageItem fadan = new MessageItem();
					fadan.setTitle(js.getString("serialNo"));
					fadan.setTime(js.getString("time"));
					fadan.setMsg(js.getString("status"));
					System.out.println("statues" + js.getString("status"));
					mMessageItems.add(fadan);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* 显示数据加载框 */
	public void showLoadingDialog() {
		showLoadingDialog(getString(R.string.text_loading));
	}

	public void showLoadingDialog(String loadingStr) {
		// Any previous dialog is closed first, so repeated calls leave only one on screen.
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
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		// Both sides use the screen width, giving a square. For example, a 1080-pixel-wide screen
		// gives a 720 by 720 dialog.
		layoutParams.height = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
		layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;

		dialogWindow.setAttributes(layoutParams);
		loading.start();

		loadingDialog.show();
	}

	/**
	 * Stops the animation and closes the dialog, then nulls it. A second call finds it null and
	 * does nothing. Any exception here is only logged.
	 */
	public void dismissDialog() {
		if (loadingDialog != null) {
			try {
				loading.stop();
				loadingDialog.dismiss();
				loadingDialog = null;
			} catch (Exception e) {
				Log.i("yyg", "去掉加载框有错。");
			}
		}
	}

}
