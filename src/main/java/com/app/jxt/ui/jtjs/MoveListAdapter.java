/*
 * Turns the data array of a news-list reply into MoveBean items and shows them two per list row,
 * each half with an image and a title. Row p shows items 2p and 2p+1. Tapping either half fetches
 * that item's detail by id, and when the reply's s field is "1" it starts VideoActivity with the
 * videoPath of the reply's first data element. Items live in list, which addPage extends by
 * parsing a further reply through a temporary adapter.
 */
package com.app.jxt.ui.jtjs;

import com.app.jxt.Constant;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.bean.WebNews;
import com.app.jxt.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveListAdapter extends BaseAdapter {
	private Context context;
	private JSONObject json;
	private ArrayList<WebNews> newslist;
	/**
	 * Caches a row's child views so that a recycled row skips the findViewById calls. The images
	 * are reached through AQuery by view id instead.
	 */
	public class ViewHolder{
		LinearLayout FirstLayout;
		TextView FirstTime;
		ImageView FirstImage;
		TextView FirstName;
		
		LinearLayout SecondLayout;
		TextView SecondTime;
		ImageView SecondImage;
		TextView SecondName;
	}
	private AQuery aq;
	private ImageLoader imageLoader;
	private RequestQueue mQueue;
	private List<MoveBean> list;
	private List<MoveBean> addList;
	private MoveBean move;
	private String goto_url;
	private static final int VIEW_NO_IMAGE = 0;
	private static final int VIEW_WITH_IMAGE = 1;
	public MoveListAdapter(Context context, JSONObject json) {
		super();
		this.context = context;
		this.json = json;
		json2list();
	}
	/**
	 * Each data element must carry string imgPath, title and id. A missing data array leaves list
	 * empty. A bad element stops the loop, keeping the items read before it.
	 */
	private void json2list(){
		JSONArray data;
		try {
			list = new ArrayList<MoveBean>();
			data = json.getJSONArray("data");
			System.out.println("changdu:"+data.length());
			for (int i = 0; i < data.length(); i++){
				move = new MoveBean();
				JSONObject js = data.getJSONObject(i);
				move.setImgPath(js.getString("imgPath"));
				move.setTitle(js.getString("title"));
				move.setId(js.getString("id"));
				System.out.println(move);
				list.add(move);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Adds the items of a next page's reply after those already shown. */
	public void addPage(JSONObject page) {
		// The throwaway adapter is built only to reuse json2list's parsing. Only its list is kept,
		// so new items keep their reply order after the existing ones.
		list.addAll(new MoveListAdapter(context, page).list);
	}

	// 每行显示两个条目
	@Override
	public int getCount() {
		// Rows round up. For example, 5 items give (5+1)/2 = 3 rows with one item in the last row,
		// 4 items give 2 rows, and 0 items give none.
		return (list.size()+1)/2;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println(position);
		// getCount keeps position*2 below list.size(), so this index is in range.
		System.out.println(list.get(position*2).getId());
		ViewHolder holder = null;
		View view;
		// A fresh row is inflated with a null parent and gets its holder as a tag. A recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.list_item_move, null);
			view.setClickable(false);
			holder.FirstLayout = (LinearLayout) view.findViewById(R.id.FirstLayout);
			holder.SecondLayout = (LinearLayout) view.findViewById(R.id.SecondLayout);
			holder.FirstTime = (TextView) view.findViewById(R.id.FirstTime);
			holder.FirstName = (TextView) view.findViewById(R.id.FirstName);
			holder.SecondTime = (TextView) view.findViewById(R.id.SecondTime);
			holder.SecondName = (TextView) view.findViewById(R.id.SecondName);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding AQuery to this row makes aq.id() search only inside the row's views.
		aq = new AQuery(view);
		if(position*2 < list.size()){
			// Arguments: memory and file cache on, no down-sampling (0), no fallback image,
			// fade-in, and the image keeps its aspect ratio.
			aq.id(R.id.FirstImage).image(Constant.SERVER + "/v2/file/image/upload/"+"/news/"+Utils.getTMPath(list.get(position*2).getImgPath(), 1), true, true, 0, 0, null, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
			holder.FirstName.setText(list.get(position*2).getTitle());
			// The listener is set on every bind, so a recycled row's first half opens the item it
			// shows now. The final position fixes which index the tap uses.
			holder.FirstLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail is requested by the item's id. When s equals "1" the video opens,
					// any other s does nothing, and a null reply shows a short toast.
					aq.ajax(Constant.SERVER + "/v2/mobi/newsview.php?id="+list.get(position*2).getId(), JSONObject.class, new AjaxCallback<JSONObject>(){
						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							if (json != null) {
								System.out.println(json);
								try {
									// A reply missing s, data or videoPath throws JSONException,
									// which is only logged.
									if(json.getString("s").equals("1")){
										Intent intent = new Intent();
										intent.setClass(context, VideoActivity.class);
										intent.putExtra("moveurl", json.getJSONArray("data").getJSONObject(0).getString("videoPath"));
										// MoveListActivity passes the application context.
										// Starting an activity from a context that is not an
										// Activity requires FLAG_ACTIVITY_NEW_TASK.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
										context.startActivity(intent);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(context,
										"暂无数据。请稍后重试", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
				}
			});
		}
		// A row without a second item hides the fl frame. Other rows make it visible again, since a
		// recycled row may arrive hidden.
		if(position*2+1 < list.size()){
			view.findViewById(R.id.fl).setVisibility(View.VISIBLE);
			if(position*2+1 < list.size()){
				aq.id(R.id.SecondImage).image(Constant.SERVER + "/v2/file/image/upload/"+"/news/"+list.get(position*2+1).getImgPath());
				holder.SecondName.setText(list.get(position*2+1).getTitle());
				// This follows the same detail-then-video flow as the first half, using item 2p+1.
				holder.SecondLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						aq.ajax(Constant.SERVER + "/v2/mobi/newsview.php?id="+list.get(position*2+1).getId(), JSONObject.class, new AjaxCallback<JSONObject>(){
							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								if (json != null) {
									System.out.println(json);
									try {
										if(json.getString("s").equals("1")){
											Intent intent = new Intent();
											intent.setClass(context, VideoActivity.class);
											intent.putExtra("moveurl", json.getJSONArray("data").getJSONObject(0).getString("videoPath"));
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
											context.startActivity(intent);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									Toast.makeText(context,
											"暂无数据。请稍后重试", Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
					}
				});
			}
		}else {
			// For example, with 5 items, row 2 shows item 4 alone and hides the second half.
			FrameLayout fl = (FrameLayout) view.findViewById(R.id.fl);
			fl.setVisibility(View.GONE);
		}
		return view;
	}

}
