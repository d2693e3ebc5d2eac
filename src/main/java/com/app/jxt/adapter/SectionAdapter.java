package com.app.jxt.adapter;

import java.util.ArrayList;

import android.content.Context;

import com.app.jxt.bean.SectionBean;

/**
 * 区、县的选择列表
 */
public class SectionAdapter extends NameAdapter<SectionBean> {

	public SectionAdapter(Context context, ArrayList<SectionBean> sections) {
		super(context, sections);
	}

	@Override
	String getName(SectionBean item) {
		return item.getName();
	}
}
