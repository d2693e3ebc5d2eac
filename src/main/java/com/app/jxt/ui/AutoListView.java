/*
 * Extends ListView with a pull-down header and a load-more footer. onTouchEvent tracks a drag that
 * starts at the top, grows the header's top padding and moves through NONE, PULL and RELEASE.
 * Releasing in RELEASE calls onRefresh, which shows REFRESHING until the caller calls
 * onRefreshComplete. When scrolling stops on the footer, onScrollStateChanged asks for the next
 * page; the caller reports the row count through setResultSize and then calls onLoadComplete.
 * updateFooter decides what the footer shows from isLoading, isLoadFull and isPaged.
 */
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
 * 下拉刷新、滚到底部加载下一页的列表。
 * 列表头（位置0）是下拉刷新的提示，列表尾（最后一行之后）是"加载更多"/"已加载全部"。
 * 调用者用setResultSize告诉它刚加载的一页有几行：少于一页时不再加载（已加载全部），
 * 多于一页（调用者用100、101表示不分页）时列表尾什么都不显示。
 */
public class AutoListView extends ListView implements OnScrollListener {

	// 下拉刷新的状态
	private static final int NONE = 0;
	/**
	 * Pulled down less than the header's height; releasing cancels the pull.
	 */
	private static final int PULL = 1;
	/**
	 * Pulled past the header's height; releasing starts a refresh.
	 */
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	/** 列表尾的"已加载全部"（结果为0行时显示调用者设置的提示） */
	public TextView loadFull;
	/** 列表尾 */
	public View footer;

	private View header;
	private ImageView arrow;
	private TextView tip;
	private TextView lastUpdate;
	private ProgressBar refreshing;
	private TextView more;
	private ProgressBar loading;
	/**
	 * Measured once with UNSPECIFIED specs in the constructor, so this is the header's natural
	 * height.
	 */
	private int headerHeight;
	private int state = NONE;
	/**
	 * Y where the pull began, or -1 when the current touch is not a pull.
	 */
	private float startY = -1;

	/**
	 * Rows in a full page; a shorter page means there is nothing more to load.
	 */
	private int pageSize = 20;
	private boolean isLoading;
	private boolean isLoadFull;
	/**
	 * False after a page larger than pageSize; this hides the footer's text and stops further
	 * loads.
	 */
	private boolean isPaged = true;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context) {
		this(context, null);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// A negative top padding equal to the header's height hides it above the list; pulling
		// reduces that padding.
		header.setPadding(0, -headerHeight, 0, 0);
		// Added as not selectable, so taps on the header do not act as item clicks.
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.listview_footer, this, false);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** 刷新：显示"正在刷新"，之后又可以加载下一页 */
	public void onRefresh() {
		// Resets the paging flags so the footer can offer more rows again after a refresh.
		isLoadFull = false;
		isPaged = true;
		updateFooter();
		setState(REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		setState(NONE);
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
	}

	public void onLoadComplete() {
		isLoading = false;
		updateFooter();
	}

	/** 刚加载的一页的行数 */
	public void setResultSize(int resultSize) {
		// Example with pageSize 20: 20 rows gives paged and not full, so "more" shows; 7 rows
		// gives paged and full, so the loaded-all text shows; 101 rows gives not paged, so neither
		// shows and no further loads happen.
		isPaged = resultSize <= pageSize;
		isLoadFull = resultSize < pageSize;
		updateFooter();
	}

	private void updateFooter() {
		loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		more.setText(isLoading ? R.string.text_loading : R.string.more);
		more.setVisibility(isPaged && !isLoadFull ? View.VISIBLE : View.GONE);
		loadFull.setVisibility(isPaged && isLoadFull ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在列表尾时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& !isLoading && !isLoadFull && isPaged && onLoadListener != null) {
			// Set before calling the listener, so another scroll stop cannot request the same page
			// again before onLoadComplete. The count check above needs at least one real row
			// besides the header and footer.
			isLoading = true;
			updateFooter();
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only when the header row is the first visible position.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began in the middle of the list can still become a pull once the list
			// reaches the top.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// Halved, so the header moves half as far as the finger. Example: with a 100px
				// header, a finger 260px below the start gives space 130, top padding 30 and
				// RELEASE.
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
			// In REFRESHING nothing changes here; the header stays visible until
			// onRefreshComplete.
			if (state == RELEASE) {
				onRefresh();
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
		// The arrow turns 180 degrees once releasing would refresh.
		arrow.setRotation(state == RELEASE ? 180 : 0);
		refreshing.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tip.setText(state == REFRESHING ? R.string.refreshing
				: state == RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh);
		// PULL and RELEASE keep the padding that onTouchEvent set.
		if (state == NONE) {
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}
}
