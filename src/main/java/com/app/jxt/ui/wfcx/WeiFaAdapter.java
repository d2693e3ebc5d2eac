/*
 * Adapts vehicle violation summaries to list rows showing plate, violation count, points and fine.
 * When built from a WeiZhangBean, it takes its row count from the bean's rows string and its rows
 * from the bean's data list. When built from a JSONObject, it fills its own WeiFaBean list, which
 * addListItem extends and getList returns. getView recycles row views through a ViewHolder kept in
 * each view's tag.
 */
package com.app.jxt.ui.wfcx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.bean.WeiZhangBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for hphm + rows + wfjf + fkje
 */
public class WeiFaAdapter extends BaseAdapter{
	/**
	 * Filled only by the JSON constructor and addListItem; it stays null with the WeiZhangBean
	 * constructor.
	 */
	private List<WeiFaBean> list;
	private List<WeiFaBean> addList;
	private Context context;
	private JSONObject json;
	/**
	 * Source for getCount and getView; only the WeiZhangBean constructor sets it.
	 */
	private WeiZhangBean bean;
	private WeiFaBean weifa;
	
	public WeiFaAdapter(Context context, WeiZhangBean bean) {
		this.context = context;
		this.bean = bean;
	}
	
	public WeiFaAdapter(Context context, JSONObject json) {
		this.context = context;
		this.json = json;
		json2list();
	}

	/**
	 * Maps HPHM, wfxx_rows, wfxx_WFJF_count, wfxx_FKJE_count and wfxx_data of each data element
	 * onto a WeiFaBean. A missing key throws JSONException, which ends the loop and keeps the
	 * items read so far.
	 */
	private void json2list() {
		JSONArray data;
		try {
			data = json.getJSONArray("data");
			list = new ArrayList<WeiFaBean>();

			for (int i = 0; i < data.length(); i++) {
				weifa = new WeiFaBean();
				JSONObject js = data.getJSONObject(i);
				weifa.setHphm(js.getString("HPHM"));
				weifa.setRows(js.getString("wfxx_rows"));
				weifa.setWfjf(js.getString("wfxx_WFJF_count"));
				weifa.setFkje(js.getString("wfxx_FKJE_count"));
				weifa.setJson(js.getJSONArray("wfxx_data"));
				System.out.println(weifa);
				list.add(weifa);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 追加列表数据
	public void addListItem(JSONObject json) {
		// Reads the same keys as json2list into a fresh batch and then appends it, so list must
		// already exist. On JSONException nothing is appended, because addAll runs only after the
		// loop.
		try {
			JSONArray data = json.getJSONArray("data");
			addList = new ArrayList<WeiFaBean>();

			for (int i = 0; i < data.length(); i++) {
				weifa = new WeiFaBean();
				JSONObject js = data.getJSONObject(i);
				weifa.setHphm(js.getString("HPHM"));
				weifa.setRows(js.getString("wfxx_rows"));
				weifa.setWfjf(js.getString("wfxx_WFJF_count"));
				weifa.setFkje(js.getString("wfxx_FKJE_count"));
				weifa.setJson(js.getJSONArray("wfxx_data"));
				addList.add(weifa);
			}
			list.addAll(addList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The count is the parsed rows string; for example "3" gives three rows, and getView then
	 * reads data[0..2], so data must hold at least that many entries.
	 */
	@Override
	public int getCount() {
		return Integer.parseInt( bean.getRows());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ViewHolder holder = null;
		// A new row is inflated once and its TextViews are cached in the tag; recycled rows reuse
		// them.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_weifa,null);
			holder = new ViewHolder();
			holder.tv_hphm = (TextView) convertView.findViewById(R.id.tv_hphm);
			holder.tv_rows = (TextView) convertView.findViewById(R.id.tv_rows);
			holder.tv_wfjf = (TextView) convertView.findViewById(R.id.tv_wfjf);
			holder.tv_fkje = (TextView) convertView.findViewById(R.id.tv_fkje);
			holder.tv_null = (TextView) convertView.findViewById(R.id.tv_null);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}	
		holder.tv_hphm.setText(bean.getData().get(position).getHPHM());
		holder.tv_rows.setText(bean.getData().get(position).getWfxx_rows()+"条");
		holder.tv_wfjf.setText(bean.getData().get(position).getWfxx_WFJF_count()+"分");
		holder.tv_fkje.setText(bean.getData().get(position).getWfxx_FKJE_count()+"元");
		// tv_null shows only for a vehicle with "0" violations; INVISIBLE keeps its space in the
		// layout.
		if(bean.getData().get(position).getWfxx_rows().equals("0")) {
			holder.tv_null.setVisibility(View.VISIBLE);
		} else {
			holder.tv_null.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	static class ViewHolder {
		public TextView tv_hphm, tv_rows, tv_wfjf, tv_fkje, tv_null;
	}

	public List<WeiFaBean> getList() {
		return list;
	}

}
