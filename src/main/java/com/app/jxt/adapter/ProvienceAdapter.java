package com.app.jxt.adapter;

import java.util.ArrayList;

import android.content.Context;

import com.app.jxt.bean.ProvienceBean;

/**
 * 省的选择列表
 */
public class ProvienceAdapter extends NameAdapter<ProvienceBean> {

	public ProvienceAdapter(Context context, ArrayList<ProvienceBean> provinces) {
		super(context, provinces);
	}

	@Override
	String getName(ProvienceBean item) {
		return item.getName();
	}
}
