/*
 * Shows a row whose content sits in view_content, with a delete area (holder) just past its right
 * edge. The row reveals the holder by scrolling its own content to the left. The list passes
 * horizontal touch events to onRequireTouchEvent: a drag moves the scroll directly, and on release
 * a Scroller animates to fully open or fully closed. computeScroll drives that animation frame by
 * frame. Each change of state is reported to OnSlideListener.
 */
package com.app.jxt.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.app.jxt.R;

/**
 * 可侧滑的一行：内容在左，向左滑出右边的删除区（R.id.holder）。
 * 状态通过OnSlideListener告诉调用者：0 收起，1 正在滑动，2 展开。
 */
public class SlidingDeleteSlideView extends LinearLayout {

	private static final int SLIDE_STATUS_OFF = 0;
	private static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private ViewGroup mViewContent;
	private View mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	/**
	 * X of the previous touch event, so each ACTION_MOVE scrolls by the finger's step since the
	 * last event.
	 */
	private float mLastX;

	public SlidingDeleteSlideView(Context context) {
		this(context, null);
	}

	public SlidingDeleteSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		// The merged layout must provide view_content and holder, because setContentView and the
		// holder width used for clamping both rely on them.
		inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (ViewGroup) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 收起（带动画） */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
			notifySlide(SLIDE_STATUS_OFF);
		}
	}

	/** 立即收起（行被复用时） */
	public void shrinkByFast() {
		// Stops any running animation first; otherwise computeScroll would keep moving a reused
		// row away from zero.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
	}

	/** 列表把横向滑动的触摸事件交给这一行 */
	void onRequireTouchEvent(MotionEvent event) {
		int holderWidth = mHolder.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			notifySlide(SLIDE_STATUS_START_SCROLL);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left makes mLastX minus x positive, which opens the row further.
			// Example: with a 200px holder, scrollX 150 and a finger moving 80 left gives 230,
			// which the next line clamps to 200.
			int x = getScrollX() + (int) (mLastX - event.getX());
			scrollTo(Math.max(0, Math.min(holderWidth, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Opens only when more than half the holder is showing. With a 200px holder, 101 opens
			// and 100 closes.
			boolean open = getScrollX() > holderWidth / 2;
			smoothScrollTo(open ? holderWidth : 0);
			notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
			break;
		}
		// Stored after every action, including DOWN, so the first MOVE measures from the press
		// point.
		mLastX = event.getX();
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int x) {
		// The animation takes 3 ms per pixel of travel, so closing a fully open 200px holder takes
		// 600 ms.
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, Math.abs(x - getScrollX()) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Keeps requesting redraws while the Scroller runs; each redraw calls back here with the
		// next offset.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	public interface OnSlideListener {
		public void onSlide(View view, int status);
	}
}
