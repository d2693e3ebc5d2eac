/*
 * Reuses AutoListView's pull-to-refresh and scroll-stop loading without its built-in footer. Its
 * own listener interfaces are wrapped into AutoListView's.
 */
package com.app.jxt.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新的列表（列表头在位置0），下拉刷新与AutoListView相同。没有自己的列表尾：滚到最后一行时先让调用者
 * 加上它自己的列表尾（addFoot），再加载下一页（onFootLoading），加载完调用onFootLoadingComplete。
 */
public class CustomListView extends AutoListView {

	private OnAddFootListener onAddFootListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this XML constructor exists. updateFooter still updates the removed footer's views,
		// but they are no longer on screen.
		removeFooterView(footer);
	}

	public void setOnRefreshListner(final OnRefreshListner onRefreshListner) {
		// Wrapping the listener keeps refreshes flowing through AutoListView.onRefresh, so the
		// header state and paging reset still happen.
		setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				onRefreshListner.onRefresh();
			}
		});
	}

	public void setOnAddFootListener(OnAddFootListener onAddFootListener) {
		this.onAddFootListener = onAddFootListener;
	}

	public void setOnFootLoadingListener(final OnFootLoadingListener onFootLoadingListener) {
		setOnLoadListener(new OnLoadListener() {

			@Override
			public void onLoad() {
				// onAddFootListener is read when the load fires, so the order of the two setters
				// does not matter. The caller's footer is added before the page request starts.
				if (onAddFootListener != null) {
					onAddFootListener.addFoot();
				}
				onFootLoadingListener.onFootLoading();
			}
		});
	}

	public void onFootLoadingComplete() {
		// Clears isLoading; without this call no further page is ever requested.
		onLoadComplete();
	}

	public interface OnRefreshListner {
		public void onRefresh();
	}

	public interface OnAddFootListener {
		public void addFoot();
	}

	public interface OnFootLoadingListener {
		public void onFootLoading();
	}
}
