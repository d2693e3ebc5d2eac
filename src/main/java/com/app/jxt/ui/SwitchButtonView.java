/*
 * A CompoundButton that reserves space to the right of its text and draws a switch there. When
 * frameDrawable is set, the switch is drawn from the four drawables; otherwise it is drawn as a
 * rounded track with a circle. Clicking toggles the checked state through CompoundButton, and the
 * constructor makes the view clickable. drawableStateChanged passes checked and pressed states on
 * to the drawables.
 */
package com.app.jxt.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.app.jxt.R;

/**
 * 滑动开关：点一下切换开/关，滑块在右边表示开。
 * 可用属性frameDrawable、stateDrawable、stateMaskDrawable、sliderDrawable给出图片，
 * 没有给出时画一个绿色（开）/灰色（关）的圆角底和白色滑块。开关画在文字的右边，相隔withTextInterval。
 */
public class SwitchButtonView extends CompoundButton {

	private Drawable frame;
	private Drawable state;
	private Drawable stateMask;
	private Drawable slider;
	/**
	 * Gap between the text and the switch, applied only when there is text.
	 */
	private int interval;
	private int switchWidth;
	private int switchHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SwitchButtonView(Context context) {
		this(context, null);
	}

	public SwitchButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButtonView);
		frame = a.getDrawable(R.styleable.SwitchButtonView_frameDrawable);
		state = a.getDrawable(R.styleable.SwitchButtonView_stateDrawable);
		stateMask = a.getDrawable(R.styleable.SwitchButtonView_stateMaskDrawable);
		slider = a.getDrawable(R.styleable.SwitchButtonView_sliderDrawable);
		interval = a.getDimensionPixelSize(R.styleable.SwitchButtonView_withTextInterval, 0);
		a.recycle();
		float density = getResources().getDisplayMetrics().density;
		// The size follows frame when it is given, otherwise 52×28 dp, which is 104×56 px at
		// density 2.
		switchWidth = frame != null ? frame.getIntrinsicWidth() : (int) (52 * density);
		switchHeight = frame != null ? frame.getIntrinsicHeight() : (int) (28 * density);
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public int getCompoundPaddingRight() {
		// Widens the right compound padding so the text is laid out to the left of the switch.
		// Example: a 104 switch plus an 8 gap plus 10 padding gives 122.
		return super.getCompoundPaddingRight() + switchWidth + (TextUtils.isEmpty(getText()) ? 0 : interval);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ensures room for the switch plus padding even when the text measures smaller;
		// resolveSize still respects an EXACTLY or AT_MOST spec.
		setMeasuredDimension(Math.max(getMeasuredWidth(), resolveSize(switchWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec)),
				Math.max(getMeasuredHeight(), resolveSize(switchHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec)));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] drawableState = getDrawableState();
		for (Drawable d : new Drawable[] { frame, state, stateMask, slider }) {
			if (d != null) {
				// Drawables need the current state to show their checked or pressed variants.
				d.setState(drawableState);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The switch is right-aligned inside the padding and centred vertically.
		int right = getWidth() - getPaddingRight();
		int left = right - switchWidth;
		int top = (getHeight() - switchHeight) / 2;
		int bottom = top + switchHeight;
		// Without a slider drawable, the slider is a square as tall as the switch, drawn as a
		// circle.
		int sliderSize = slider != null ? slider.getIntrinsicWidth() : switchHeight;
		// Example: with a width of 104, a height of 56 and right 200, the slider starts at 144
		// when checked and at 96 when unchecked.
		int sliderLeft = isChecked() ? right - sliderSize : left;
		// The default drawing needs no drawables, so it returns before the drawable path.
		if (frame == null) {
			float r = switchHeight / 2f;
			rect.set(left, top, right, bottom);
			paint.setColor(isChecked() ? 0xFF4CAF50 : 0xFFBDBDBD);
			canvas.drawRoundRect(rect, r, r, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(sliderLeft + r, top + r, r - 2, paint);
			return;
		}
		// Drawn in this order so state is at the bottom and frame on top; the slider is drawn
		// last, over all of them.
		for (Drawable d : new Drawable[] { state, stateMask, frame }) {
			if (d != null) {
				d.setBounds(left, top, right, bottom);
				d.draw(canvas);
			}
		}
		if (slider != null) {
			// The slider takes its intrinsic width and stretches to the switch's height.
			slider.setBounds(sliderLeft, top, sliderLeft + sliderSize, bottom);
			slider.draw(canvas);
		}
	}
}
