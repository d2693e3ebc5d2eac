package com.app.jxt.adapter;

import java.util.ArrayList;

import android.content.Context;

import com.app.jxt.bean.CityBean;

/**
 * 市的选择列表
 */
public class CityAdapter extends NameAdapter<CityBean> {

	public CityAdapter(Context context, ArrayList<CityBean> cities) {
		super(context, cities);
	}

	@Override
	String getName(CityBean item) {
		return item.getName();
	}
}
