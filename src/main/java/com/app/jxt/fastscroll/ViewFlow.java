package com.app.jxt.fastscroll;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.app.jxt.R;

import java.util.LinkedList;

/**
 * 横向一屏一屏翻页的视图（首页的广告图）。
 * 只保留当前页左右各sideBuffer页的视图；翻页时通知导航指示（FlowIndicator），
 * startAutoFlowTimer后每隔timeSpan毫秒自动翻到下一页。
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_VELOCITY = 1000;

	private Adapter mAdapter;
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	// mLoadedViews第一个视图在适配器中的位置
	private int mFirstIndex;
	private int mCurrentAdapterIndex;
	private int mSideBuffer = 2;
	private int mNextIndex = -1;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;
	private FlowIndicator mIndicator;
	private Activity mActivity;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private Runnable mAutoFlowTask = new Runnable() {

		@Override
		public void run() {
			if (mActivity != null && mActivity.isFinishing()) {
				mAutoFlow = false;
				return;
			}
			snapToIndex(mCurrentAdapterIndex + 1);
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, mSideBuffer);
		a.recycle();
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		removeCallbacks(mAutoFlowTask);
		postDelayed(mAutoFlowTask, mTimeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mAutoFlowTask);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		int i = mCurrentAdapterIndex - mFirstIndex;
		return i >= 0 && i < mLoadedViews.size() ? mLoadedViews.get(i) : null;
	}

	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mNextIndex = -1;
		mLoadedViews.clear();
		removeAllViewsInLayout();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		fillBuffer();
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	/** 使已加载的视图正好是当前页和它左右各mSideBuffer页 */
	private void fillBuffer() {
		int from = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
		int to = Math.min(mAdapter.getCount() - 1, mCurrentAdapterIndex + mSideBuffer);
		View recycled = null;
		while (!mLoadedViews.isEmpty() && mFirstIndex < from) {
			recycled = mLoadedViews.removeFirst();
			removeViewInLayout(recycled);
			mFirstIndex++;
		}
		while (!mLoadedViews.isEmpty() && mFirstIndex + mLoadedViews.size() - 1 > to) {
			recycled = mLoadedViews.removeLast();
			removeViewInLayout(recycled);
		}
		if (mLoadedViews.isEmpty()) {
			mFirstIndex = from;
		}
		while (mFirstIndex > from) {
			mFirstIndex--;
			mLoadedViews.addFirst(makeView(mFirstIndex, recycled, 0));
			recycled = null;
		}
		while (mFirstIndex + mLoadedViews.size() - 1 < to) {
			int index = mFirstIndex + mLoadedViews.size();
			mLoadedViews.addLast(makeView(index, recycled, -1));
			recycled = null;
		}
		requestLayout();
		scrollTo((mCurrentAdapterIndex - mFirstIndex) * getWidth(), 0);
	}

	private View makeView(int position, View convertView, int where) {
		View child = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, where, params, true);
		return child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		if (mScroller.isFinished() && !mDragging) {
			scrollTo((mCurrentAdapterIndex - mFirstIndex) * getWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				removeCallbacks(mAutoFlowTask);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || getWidth() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			removeCallbacks(mAutoFlowTask);
			mLastMotionX = ev.getX();
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int max = (mLoadedViews.size() - 1) * getWidth();
			int x = getScrollX() + (int) (mLastMotionX - ev.getX());
			scrollTo(Math.max(0, Math.min(max, x)), 0);
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			int index = mFirstIndex + Math.round((float) getScrollX() / getWidth());
			if (velocity > SNAP_VELOCITY) {
				index = mCurrentAdapterIndex - 1;
			} else if (velocity < -SNAP_VELOCITY) {
				index = mCurrentAdapterIndex + 1;
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			snapToIndex(index);
			removeCallbacks(mAutoFlowTask);
			if (mAutoFlow) {
				postDelayed(mAutoFlowTask, mTimeSpan);
			}
			break;
		}
		return true;
	}

	/** 滑动到适配器中的某一页 */
	private void snapToIndex(int index) {
		if (mAdapter == null || getWidth() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, mAdapter.getCount() - 1));
		mNextIndex = index;
		int dx = (index - mFirstIndex) * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, 500 * Math.abs(dx) / getWidth());
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mNextIndex != -1) {
			int index = mNextIndex;
			mNextIndex = -1;
			if (index != mCurrentAdapterIndex) {
				mCurrentAdapterIndex = index;
				fillBuffer();
				if (mIndicator != null) {
					mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
				}
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 换算成从适配器第一页算起的位置
			int offset = mFirstIndex * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	public interface ViewSwitchListener {
		public void onSwitched(View view, int position);
	}
}
