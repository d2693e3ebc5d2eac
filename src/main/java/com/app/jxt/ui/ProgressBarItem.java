/*
 * A vertical container, centred, that is filled from progressbar_item. It has no logic of its own,
 * so the caller shows and hides it.
 */
package com.app.jxt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.app.jxt.R;

/**
 * 加载中的提示（转圈和文字），页面加载完后由调用者隐藏
 */
public class ProgressBarItem extends LinearLayout {

	public ProgressBarItem(Context context) {
		this(context, null);
	}

	public ProgressBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// attachToRoot is true, so the layout's views are added directly into this container.
		LayoutInflater.from(context).inflate(R.layout.progressbar_item, this, true);
	}
}
