/*
 * Routes a payment in one of two modes, chosen by the "dialog" extra. Without it, the activity
 * forwards serialNo, id and abc to WebZSSCActivity's pay page and closes itself. With "dialog", it
 * shows a confirmation box: 支付完成 opens the fine list, 重新支付 opens the pay page again, and
 * cancelling just closes. Every choice finishes the activity.
 */
package com.app.jxt.ui.wfcx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.app.jxt.R;
import com.app.jxt.activity.WebZSSCActivity;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.ckfd.FaDanListActivity;

/** 缴费：打开支付页面；支付页面关闭后确认支付结果 */
public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		if ("dialog".equals(getIntent().getStringExtra("dialog"))) {
			setContentView(R.layout.activity_pay);
			dialog();
		} else {
			toPay();
			finish();
		}
	}

	// 打开支付页面
	private void toPay() {
		Intent intent = new Intent(this, WebZSSCActivity.class);
		intent.putExtra("path", "pay");
		// The extras are read from this activity's own intent, so a retry from the dialog sends
		// the same values it received.
		intent.putExtra("serialNo", getIntent().getStringExtra("serialNo"));
		intent.putExtra("id", getIntent().getStringExtra("id"));
		intent.putExtra("abc", getIntent().getStringExtra("abc"));
		startActivity(intent);
	}

	// 支付完成确认框
	private void dialog() {
		new AlertDialog.Builder(this).setTitle("温馨提示").setPositiveButton("支付完成", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(getApplicationContext(), FaDanListActivity.class));
				finish();
			}
		}).setNegativeButton("重新支付", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				toPay();
				finish();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		}).show();
	}
}
