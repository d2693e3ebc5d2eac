package com.app.jxt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.jxt.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的列表（列表头在位置0）。滚到最后一行时先让调用者加上它自己的列表尾（addFoot），
 * 再加载下一页（onFootLoading），加载完调用onFootLoadingComplete。
 */
public class CustomListView extends ListView implements OnScrollListener {

	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header;
	private ImageView arrow;
	private TextView title;
	private TextView lastUpdate;
	private ProgressBar progressBar;
	private int headerHeight;
	private int state = NONE;
	private float startY = -1;
	private boolean isFootLoading;

	private OnRefreshListner onRefreshListner;
	private OnAddFootListener onAddFootListener;
	private OnFootLoadingListener onFootLoadingListener;

	public CustomListView(Context context) {
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.head, this, false);
		arrow = (ImageView) header.findViewById(R.id.head_arrow);
		title = (TextView) header.findViewById(R.id.head_title);
		lastUpdate = (TextView) header.findViewById(R.id.head_last_update);
		progressBar = (ProgressBar) header.findViewById(R.id.progressbar);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListner(OnRefreshListner onRefreshListner) {
		this.onRefreshListner = onRefreshListner;
	}

	public void setOnAddFootListener(OnAddFootListener onAddFootListener) {
		this.onAddFootListener = onAddFootListener;
	}

	public void setOnFootLoadingListener(OnFootLoadingListener onFootLoadingListener) {
		this.onFootLoadingListener = onFootLoadingListener;
	}

	public void onRefreshComplete() {
		setState(NONE);
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
	}

	public void onFootLoadingComplete() {
		isFootLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() && !isFootLoading && onFootLoadingListener != null) {
			isFootLoading = true;
			if (onAddFootListener != null) {
				onAddFootListener.addFoot();
			}
			onFootLoadingListener.onFootLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				int space = (int) (ev.getY() - startY) / 2;
				if (space > 0) {
					header.setPadding(0, space - headerHeight, 0, 0);
					setState(space > headerHeight ? RELEASE : PULL);
				} else if (state != NONE) {
					setState(NONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE) {
				setState(REFRESHING);
				if (onRefreshListner != null) {
					onRefreshListner.onRefresh();
				}
			} else if (state == PULL) {
				setState(NONE);
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		arrow.setRotation(state == RELEASE ? 180 : 0);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		title.setText(state == REFRESHING ? R.string.refreshing
				: state == RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh);
		if (state == NONE) {
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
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
