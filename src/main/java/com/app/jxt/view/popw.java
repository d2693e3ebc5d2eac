/*
 * Builds a full-width, wrap-height focusable popup from the pop layout. The take-photo and
 * pick-photo buttons go to the caller's listener, and cancel dismisses the popup. Callers show it
 * with showAtLocation and close it with dismiss, and both go straight to the wrapped window.
 */
package com.app.jxt.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.jxt.R;

/**
 * 选择头像的弹出菜单（拍照、从相册选择、取消）。
 * 包装一个PopupWindow而不继承它：继承时调用者的showAtLocation(findViewById(..), ..)有两个重载可选，编译不过。
 */
public class popw {

	private PopupWindow window;

	public popw(Activity context, OnClickListener itemsOnClick) {
		View menuView = LayoutInflater.from(context).inflate(R.layout.pop, null);
		menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The last argument makes the window focusable, so it takes key events such as back while
		// it is shown.
		window = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setAnimationStyle(R.style.PopupAnimation);
		// 有背景时点击菜单外面会关闭菜单
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Outside touches close the popup only together with the background set above.
		window.setOutsideTouchable(true);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
