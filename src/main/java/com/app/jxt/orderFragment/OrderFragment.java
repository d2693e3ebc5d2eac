/*
 * Inflates the order page once in onCreate and returns that same view every time the pager asks
 * for it. Before returning it, the view is detached from any earlier parent.
 */
package com.app.jxt.orderFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.jxt.R;

/** 订单页（主界面第二页） */
public class OrderFragment extends Fragment {
	private View orderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// attachToRoot is false, so tabPager only supplies layout params; the pager adds the view
		// when onCreateView returns it.
		orderView = inflater.inflate(R.layout.activity_order,
				(ViewGroup) getActivity().findViewById(R.id.tabPager), false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so returning a view that is still attached would fail
		// when the pager adds it again.
		ViewGroup p = (ViewGroup) orderView.getParent();
		if (p != null) {
			// 之前添加过则先删除
			p.removeAllViewsInLayout();
		}
		return orderView;
	}
}
