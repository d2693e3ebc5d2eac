package com.app.jxt.fastscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import com.app.jxt.R;

/**
 * ViewFlow的圆点导航：每个（不重复的）页面一个圆点，当前页的圆点跟着滑动移动。
 * 属性：activeColor、inactiveColor、radius、activeRadius、circleSeparation、centered、
 * activeType/inactiveType（stroke或fill）、fadeOut（停止滑动多少毫秒后隐藏，0为不隐藏）。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius;
	private float activeRadius;
	private float circleSeparation;
	private boolean centered;
	private int fadeOut;
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll;
	private Runnable fadeTask = new Runnable() {

		@Override
		public void run() {
			setAlpha(0);
		}
	};

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		activePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		inactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0xFF888888));
		activePaint.setStyle(a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL) == STYLE_FILL
				? Paint.Style.FILL : Paint.Style.STROKE);
		inactivePaint.setStyle(a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_FILL) == STYLE_FILL
				? Paint.Style.FILL : Paint.Style.STROKE);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 4 * radius);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, true);
		fadeOut = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		a.recycle();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		if (fadeOut > 0) {
			setAlpha(1);
			removeCallbacks(fadeTask);
			postDelayed(fadeTask, fadeOut);
		}
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		currentScroll = position * viewFlow.getWidth();
		requestLayout();
		invalidate();
	}

	/** 圆点数：无限循环的适配器（getCount为Integer.MAX_VALUE）按它重复的周期算 */
	private int getDotCount() {
		Adapter adapter = viewFlow == null ? null : viewFlow.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int count = adapter.getCount();
		if (count == Integer.MAX_VALUE) {
			Object first = adapter.getItem(0);
			for (int p = 1; p < 1000; p++) {
				if (first != null && first.equals(adapter.getItem(p))) {
					return p;
				}
			}
		}
		return count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getDotCount();
		float r = Math.max(radius, activeRadius);
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * r + Math.max(0, count - 1) * circleSeparation) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * r) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getDotCount();
		if (count == 0 || viewFlow.getWidth() == 0) {
			return;
		}
		float r = Math.max(radius, activeRadius);
		float left = getPaddingLeft() + r;
		if (centered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r - (count - 1) * circleSeparation) / 2;
		}
		float y = getPaddingTop() + r;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * circleSeparation, y, radius, inactivePaint);
		}
		float position = ((float) currentScroll / viewFlow.getWidth()) % count;
		canvas.drawCircle(left + position * circleSeparation, y, activeRadius, activePaint);
	}
}
