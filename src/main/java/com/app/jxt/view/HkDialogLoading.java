/*
 * A loading dialog in the HKDialogLoading style that a touch outside does not close, and whose
 * image plays a frame animation each time the dialog starts.
 */
package com.app.jxt.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.app.jxt.R;

/**
 * 加载中的对话框
 */
public class HkDialogLoading extends Dialog {

	public HkDialogLoading(Context context) {
		super(context, R.style.HKDialogLoading);
		setContentView(R.layout.loading_dialog_view);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		// The image in loading_dialog_view must hold an AnimationDrawable, or the cast below
		// fails. Starting the animation in onStart makes it play again on each show.
		super.onStart();
		((AnimationDrawable) ((ImageView) findViewById(R.id.loading_mark_iv)).getDrawable()).start();
	}
}
