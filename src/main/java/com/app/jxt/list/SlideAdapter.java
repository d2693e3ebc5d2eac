/*
 * Backs a list of records whose rows can slide open to reveal a delete control. getView wraps each
 * row in a SlidingDeleteSlideView, fills the title and time, colours the status by its code, and
 * asks the server for the code's display name. Tapping delete reports the row's position to
 * OnDeleteListener. addListItem appends records parsed from server JSON. setIsLongState and
 * setCheckItemMap turn on a multi-select mode in which checked positions get a highlighted
 * background.
 */
package com.app.jxt.list;

import com.app.jxt.Constant;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Context context;

	// 用于处理侧滑后删除的业务逻辑
	private OnDeleteListener onDeleteListen;

	private List<MessageItem> mMessageItems;

	private SlidingDeleteSlideView.OnSlideListener onSlideListener;

	/**
	 * When true, getView paints each row from checkedItemMap; when false, the background stays as
	 * the recycled row left it.
	 */
	private boolean isLongState;

	// 记录长按删除状态时，选中的item状态
	private HashMap<Integer, Boolean> checkedItemMap = new HashMap<Integer, Boolean>();
	// 长按删除状态下，选中的item的背景
	private Drawable longStateItemCheckedBg;
	// 长按删除状态下，未选中的item的背景
	private Drawable longStateItemNormalBg;

	public SlideAdapter(Context context, List<MessageItem> mMessageItems,
			LayoutInflater mInflater,
			SlidingDeleteSlideView.OnSlideListener onSlideListener,
			OnDeleteListener onDeleteListen) {
		this.context = context;
		this.mInflater = mInflater;
		this.mMessageItems = mMessageItems;
		this.onSlideListener = onSlideListener;
		this.onDeleteListen = onDeleteListen;
		this.longStateItemCheckedBg = context.getResources().getDrawable(
				R.drawable.xlistview_check_bg);
		this.longStateItemNormalBg = context.getResources().getDrawable(
				R.drawable.xlistview_bg);
	}

	@Override
	public int getCount() {
		return mMessageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position,final View convertView, ViewGroup parent) {
		// A recycled row is always a SlidingDeleteSlideView built by this method, with its
		// ViewHolder kept in its tag.
		SlidingDeleteSlideView slideView = (SlidingDeleteSlideView) convertView;
		ViewHolder holder;
		if (slideView == null) {
			View itemView = mInflater.inflate(R.layout.list_item, null);
			slideView = new SlidingDeleteSlideView(context);
			slideView.setContentView(itemView);
			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(onSlideListener);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		final MessageItem item = mMessageItems.get(position);
		item.slideView = slideView;
		item.slideView.shrinkByFast();
		if (isLongState) {
			// Only membership of the position counts, so a position mapped to false is still
			// highlighted.
			if (checkedItemMap.containsKey(position))
				holder.xlist_item_relayout
						.setBackgroundDrawable(longStateItemCheckedBg);
			else
				holder.xlist_item_relayout.setBackgroundColor(Color.WHITE);
		}
		holder.tv_sn.setText(item.title);
		holder.tv_time.setText(item.time);
		// Codes 0 to 3 get red, blue, green and grey; any other code keeps the colour left by the
		// recycled row.
		switch (item.msg){
			case "0":
				holder.status.setTextColor(Color.RED);
				break;
			case "1":
				holder.status.setTextColor(Color.BLUE);
				break;
			case "2":
				holder.status.setTextColor(Color.GREEN);
				break;
			case "3":
				holder.status.setTextColor(Color.GRAY);
				break;
			default:
				break;
		}
		final ViewHolder holder1 = holder;
		// 行被复用后，迟到的回复不再写到别的记录上
		holder.status.setText("");
		// The tag holds the status code, not the row. A row bound to code 1 and then reused for
		// code 2 drops the late reply for code 1. A reply for another item with the same code
		// passes the check, but it yields the same name.
		holder.status.setTag(item.msg);
		AQuery aquery = new AQuery(context);
		String url = Constant.SERVER + "/v2/mobi/class.php?c=punish_order_status";
		// Each getView call makes its own request. The reply's data array is searched for the
		// entry whose id equals the code; if none matches, the status text stays empty.
		aquery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (object != null && item.msg.equals(holder1.status.getTag())) {
					try {
						for (int i = 0; i < object.getJSONArray("data").length(); i ++){
							if(object.getJSONArray("data").getJSONObject(i).getString("id").equals(item.msg)) {
								System.out.println(object.getJSONArray("data").getJSONObject(i).getString("id"));
								System.out.println(object.getJSONArray("data").getJSONObject(i).getString("name"));
								holder1.status.setText(object.getJSONArray("data").getJSONObject(i).getString("name"));
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the row is bound and is passed along with the row's
				// slide view.
				onDeleteListen.onDelete(item.slideView, position);
			}
		});


		return slideView;
	}

	/**
	 * Maps each entry's serialNo, time and status to title, time and msg, and appends it to the
	 * shared list. The adapter is not notified, so callers must call notifyDataSetChanged. A
	 * JSONException partway through keeps the entries already appended.
	 */
	public void addListItem(JSONObject json) {
		try {
			JSONArray data = json.getJSONArray("data");
			for(int i = 0; i < data.length(); i++) {
				JSONObject js = data.getJSONObject(i);
				MessageItem fadan = new MessageItem();
				fadan.setTitle(js.getString("serialNo"));
				fadan.setTime(js.getString("time"));
				fadan.setMsg(js.getString("status"));
				System.out.println("statues" + js.getString("status"));
				mMessageItems.add(fadan);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setIsLongState(boolean isLongState) {
		this.isLongState = isLongState;
	}

	/**
	 * Replaces the map reference, so the caller's map, keyed by list position, is read from then
	 * on.
	 */
	public void setCheckItemMap(HashMap<Integer, Boolean> checkedItemMap) {
		this.checkedItemMap = checkedItemMap;
	}

	private static class ViewHolder {
		private TextView tv_sn,tv_time,status;
		public RelativeLayout xlist_item_relayout;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			xlist_item_relayout = (RelativeLayout) view
					.findViewById(R.id.xlist_item_relayout);
			tv_sn = (TextView) view.findViewById(R.id.tv_sn);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			status = (TextView) view.findViewById(R.id.status);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	public interface OnDeleteListener {
		void onDelete(View v, int position);
	}

}
