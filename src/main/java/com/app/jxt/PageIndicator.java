package com.app.jxt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页的页码指示：每页一个圆点，当前页的圆点为白色
 */
public class PageIndicator extends View {

	private int maxPage;
	private int page;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
		invalidate();
	}

	public void setPage(int page) {
		this.page = page;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getHeight() / 2f, 6 * getResources().getDisplayMetrics().density);
		float step = r * 4;
		float x = (getWidth() - step * (maxPage - 1)) / 2f;
		for (int i = 0; i < maxPage; i++) {
			paint.setColor(i == page ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
		}
	}
}
