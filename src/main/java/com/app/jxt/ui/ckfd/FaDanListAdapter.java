/*
 * Turns the data array of a JSON reply into FaDanBean rows and shows each row's serial number,
 * time and colored status in a list. The constructor parses the first page into the static list,
 * addListItem appends later pages to that same list, and getView reads it by position. Each row it
 * binds also requests the status table from the server. When the reply comes back, the row shows
 * the name whose id equals its status code.
 */
package com.app.jxt.ui.ckfd;

import com.app.jxt.Constant;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.bean.WebNews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaDanListAdapter extends BaseAdapter{
	private ArrayList<WebNews> newslist;
	private static final int VIEW_NO_IMAGE = 0;  
	private static final int VIEW_WITH_IMAGE = 1; 
	private Context context;
	private JSONObject json;
	
	private RequestQueue mQueue;
	/**
	 * Static, so every instance shares one list. Each constructor call replaces it with a fresh
	 * one, and an adapter built earlier then counts and binds the newer rows.
	 */
	public static List<FaDanBean> list;
	private List<FaDanBean> addList;
	/**
	 * Scratch slot that both parsers reuse for the record being built; only the list keeps each
	 * bean.
	 */
	private FaDanBean fadan;

	private ImageLoader imageLoader;
	private String goto_url;
	/**
	 * Parsing runs before the adapter is handed out, so getCount never sees a null list: json2list
	 * assigns the list before it reads anything from the JSON.
	 */
	public FaDanListAdapter(Context c, JSONObject json) {
		super();
		this.context=c;
		this.json = json;
		json2list();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	/**
	 * Reuses the row and its ViewHolder when convertView is given. The text color is set to gray
	 * first, then to red, blue, green or gray for codes "0" to "3"; any other code stays gray.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			view = inflater.inflate(R.layout.list_item_fadan, null);

			holder = new ViewHolder();
			holder.tv_sn=(TextView) view.findViewById(R.id.tv_sn);
			holder.tv_time=(TextView) view.findViewById(R.id.tv_time);
			holder.status = (TextView) view.findViewById(R.id.status);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		holder.tv_sn.setText(list.get(position).getSn());
		
		holder.tv_time.setText(list.get(position).getTime());
		final String myStatus = list.get(position).getStatus();
		holder.status.setTextColor(Color.GRAY);
		switch (myStatus) {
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
		// The tag records which status code the row shows now. If a row bound for status "1" is
		// reused for a status "2" record, the late reply for "1" finds the tag "2" and is dropped.
		// Rows with equal codes get the same name, so such a match writes the right text.
		holder.status.setTag(myStatus);
		AQuery aq = new AQuery(view);
		// 查询状态名称并显示
		aq.ajax(Constant.SERVER + "/v2/mobi/class.php?c=punish_order_status", JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (object != null && myStatus.equals(holder1.status.getTag())) {
					try {
						// Scans the whole data array and stops at the first entry whose id equals
						// the code; with no match the text stays empty.
						for (int i=0;i<object.getJSONArray("data").length();i++) {
							if (object.getJSONArray("data").getJSONObject(i).getString("id").equals(myStatus)) {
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
			};
		});
		
		return view;
	}

	/**
	 * Stops at the first entry that lacks a key or is not an object; the rows parsed before it
	 * stay in the list.
	 */
	private void json2list() {
		try {
			list = new ArrayList<FaDanBean>();
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject js = data.getJSONObject(i);
				fadan = new FaDanBean();
				fadan.setSn(js.getString("serialNo"));
				fadan.setTime(js.getString("time"));
				fadan.setId(js.getString("id"));
				fadan.setStatus(js.getString("status"));
				list.add(fadan);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Parses into a separate list and appends only after every entry has parsed, so one bad entry
	 * leaves the shown list unchanged. It does not refresh the view itself.
	 */
	public void addListItem(JSONObject json) {
		try {
			JSONArray data = json.getJSONArray("data");
			addList = new ArrayList<FaDanBean>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject js = data.getJSONObject(i);
				fadan = new FaDanBean();
				fadan.setSn(js.getString("serialNo"));
				fadan.setTime(js.getString("time"));
				fadan.setId(js.getString("id"));
				fadan.setStatus(js.getString("status"));
				addList.add(fadan);
			}
			list.addAll(addList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

}
	
	static class ViewHolder {
		public TextView tv_sn,tv_time,status;
	}
	
	
}
