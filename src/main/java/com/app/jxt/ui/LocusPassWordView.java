/*
 * Draws a 3×3 grid of dots and turns a drag into a pattern string. onTouchEvent adds each dot the
 * finger comes near, onDraw draws lines and dots from that list, and releasing the finger passes
 * the string to OnCompleteListener. The pattern stays on screen for CLEAR_DELAY, in red if
 * markError was called, and then clearTask erases it. verifyPassword compares a string with the
 * one stored for the current user.
 */
package com.app.jxt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.jxt.util.MyPreference;

import java.util.ArrayList;

/**
 * 手势密码：3×3的点阵，手指连过的点按顺序组成密码，格子编号0～8（从左到右、从上到下），
 * 密码是这些编号连成的字符串，例如"0124"。
 * 保存的手势在以当前用户的警信通Id命名的SharedPreferences里，键"password"（"isSave"表示已设置）。
 */
public class LocusPassWordView extends View {

	// 松手后保留图案的时间
	private static final long CLEAR_DELAY = 1000;

	/**
	 * Dot centres, filled in onSizeChanged; they stay zero until the view has a size.
	 */
	private float[] cx = new float[9];
	private float[] cy = new float[9];
	private float radius;
	/**
	 * Dot indices in the order touched; each index appears at most once.
	 */
	private ArrayList<Integer> selected = new ArrayList<Integer>();
	private float moveX;
	private float moveY;
	private boolean isTouching;
	private boolean isError;
	private OnCompleteListener onCompleteListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Posted after a release and removed by the next press, so a pending clear cannot erase a new
	 * pattern.
	 */
	private Runnable clearTask = new Runnable() {

		@Override
		public void run() {
			selected.clear();
			isError = false;
			invalidate();
		}
	};

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	/** 与保存的手势比较 */
	public boolean verifyPassword(String password) {
		// Reads the same file and key that SetPasswordActivity writes.
		String saved = getContext().getSharedPreferences(
				MyPreference.getInstance(getContext()).getUser_Jxt_ID(), Context.MODE_PRIVATE).getString("password", "");
		return password.equals(saved);
	}

	/** 把刚画的图案显示为错误（红色），稍后清除 */
	public void markError() {
		isError = true;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is square on the shorter side and centred. Example: 300×450 gives cell 100, x
		// offset 0, y offset 75, dot 4 at (150, 225) and radius 25.
		float cell = Math.min(w, h) / 3f;
		for (int i = 0; i < 9; i++) {
			cx[i] = (w - cell * 3) / 2 + cell * (i % 3) + cell / 2;
			cy[i] = (h - cell * 3) / 2 + cell * (i / 3) + cell / 2;
		}
		radius = cell / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancels a pending clear from the previous pattern before starting a new one.
			removeCallbacks(clearTask);
			selected.clear();
			isError = false;
			// fall through
		case MotionEvent.ACTION_MOVE:
			isTouching = true;
			for (int i = 0; i < 9; i++) {
				// The hit distance is 1.5 times the radius, which is 0.375 of a cell. This is
				// under half the spacing between dots, so one event can add at most one dot.
				// Example: radius 25 gives a 37.5px hit distance.
				if (Math.hypot(moveX - cx[i], moveY - cy[i]) < radius * 1.5 && !selected.contains(i)) {
					selected.add(i);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isTouching = false;
			// A touch that crossed no dot reports nothing and schedules no clear.
			if (!selected.isEmpty()) {
				StringBuilder password = new StringBuilder();
				for (int i : selected) {
					// Indices run from 0 to 8, so each is a single digit and the string maps back
					// to one sequence.
					password.append(i);
				}
				if (onCompleteListener != null) {
					onCompleteListener.onComplete(password.toString());
				}
				// If the listener called markError, isError is already set, so the pattern stays
				// red until it is cleared.
				postDelayed(clearTask, CLEAR_DELAY);
			}
			break;
		}
		invalidate();
		// Returning true keeps MOVE and UP events coming after DOWN.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = isError ? Color.RED : 0xFF2196F3;
		paint.setStrokeWidth(radius / 4);
		paint.setColor(color);
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(cx[selected.get(i - 1)], cy[selected.get(i - 1)], cx[selected.get(i)], cy[selected.get(i)], paint);
		}
		if (isTouching && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			// While the finger is down, a line follows it from the last dot.
			canvas.drawLine(cx[last], cy[last], moveX, moveY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			// Rings are stroked and the inner dot of a selected cell is filled, so the paint style
			// changes on each pass.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(on ? color : Color.GRAY);
			canvas.drawCircle(cx[i], cy[i], radius, paint);
			paint.setStyle(Paint.Style.FILL);
			if (on) {
				canvas.drawCircle(cx[i], cy[i], radius / 3, paint);
			}
		}
	}

	public interface OnCompleteListener {
		public void onComplete(String password);
	}
}
