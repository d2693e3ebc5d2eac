/*
 * Shows one record, identified by the "id" extra, by fetching it with a c=A2 request and writing
 * its fields into the layout's text views. After a successful fetch, a second request to class.php
 * loads a status table, and when it returns, the record's JSZZT letter sets the status label.
 * Tapping that label opens a popup listing the status letters. The title-bar button asks for
 * confirmation, then sends a c=A3 unbind request and closes the screen. The title, id, JSZZT and
 * tel values all come from the launching intent.
 */
package com.app.jxt.ui.jzxx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.util.MyPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class IDcardInfoActivity extends Activity
{
	private TextView title;

	private AQuery aq;
	private String jszzt;
	/**
	 * This field holds the status-table reply from initStatus; the detail callbacks use their own
	 * parameter of the same name, which hides it.
	 */
	private JSONObject json;
	private PopupWindow popupWindow;
	private View popupView;
	private View contentView;
	private TextView popupwindow_tv;
	private TextView tv_jszzt;
	/**
	 * The letter legend is appended to the popup text for display only; setStatus does not read
	 * it.
	 */
	private String statusCodes = "A 正常 B 超分 C 转出 D 暂扣 E 撤销 F 吊销 G 注销 H 违法未处理 I 事故未处理 J 停止使用 K 扣押 L 锁定 M 逾期未换证 N 延期换证 P 延期体检 R 注销可恢复";
	private Button click_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);

		initTitle();
		initView();

	}

	private void initTitle()
	{
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_idcard_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.click_image).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		tv_jszzt = (TextView) findViewById(R.id.jzzt);
		// contentView is inflated from the same layout as the screen, but it is a separate tree
		// that is not attached to the window.
		popupView = getLayoutInflater().inflate(R.layout.popupwindow_item_two,
				null);
		contentView = getLayoutInflater().inflate(
				R.layout.activity_idcard_info, null);
		popupwindow_tv = (TextView) popupView
				.findViewById(R.id.popupwindow_tv_text);

		// The popup uses the JSZZT intent extra, not the value later fetched into jszzt; if the
		// extra is absent, the text reads "null".
		popupwindow_tv
				.setText("您的错误代码为" + getIntent().getStringExtra("JSZZT")
						+ "\n" + statusCodes);

		// The popup is three fifths of the display width wide, so a 1080 px display gives 648 px,
		// and a fixed 300 px tall.
		popupWindow = new PopupWindow(popupView, getWindowManager()
				.getDefaultDisplay().getWidth() * 3 / 5, 300);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with setOutsideTouchable so that taps outside the
		// popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		tv_jszzt.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});

		click_btn = (Button) findViewById(R.id.click_btn);
		click_btn.setVisibility(View.VISIBLE);
		click_btn.setText("解绑");

		click_btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Builder builder = new AlertDialog.Builder(IDcardInfoActivity.this);
				builder.setMessage("确认解绑吗？");

				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								
								dialog.dismiss();
								
								// The unbind request is sent and the activity finishes at once
								// without waiting for the reply; the result toast uses the
								// application context, so it can still show after the screen is
								// gone.
								jiechubangding();
								finish();
								
							}
						});
				builder.setNeutralButton("取消",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}
	private void jiechubangding()
	{
		// The id comes straight from the intent extra; a missing extra puts the text "null" into
		// the URL.
		String url = Constant.SERVER + "/v2/mobi/service.php?c=A3&id="+getIntent().getStringExtra("id");
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status)
			{
				
				if (json != null)
				{
					System.out.println(json);
					try
					{
						if(json.getString("s").equals("1"))
						{
							Toast.makeText(getApplicationContext(), "解绑成功", Toast.LENGTH_LONG).show();
						}else
						{
							// The same bracket stripping as elsewhere: a data of ["msg"] shows as
							// msg.
							Toast.makeText(getApplicationContext(), json.getJSONArray("data").toString().substring(2,json.getJSONArray("data").toString().length()-2), Toast.LENGTH_SHORT).show();
						}
						
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					

				}
				else
				{
					// On failure, only the numeric status code is shown.
					Toast.makeText(getApplicationContext(), String.valueOf(status.getCode()),
							Toast.LENGTH_SHORT).show();
				}
			}
		}.header("Cookie", MyPreference.getInstance(getApplicationContext())
				.getPhpSession());
		aq.ajax(url, JSONObject.class, cb);
	}
	private void initView()
	{
		aq = new AQuery(this);
		String url = Constant.SERVER + "/v2/mobi/service.php?c=A2&id="
				+ getIntent().getStringExtra("id") + "&refresh=1";

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status)
			{
				// A null reply is ignored here without any message, unlike in the unbind path.
				if (json != null)
				{

					System.out.println(json);

					try
					{
						if (json.getString("s").equals("1"))
						{
				
							// initStatus only starts an asynchronous request. jszzt is assigned on
							// the next line, before that request's callback can run on the UI
							// thread, so setStatus sees the fetched letter.
							initStatus();
							// Every field is read from the first element of data. A missing key
							// throws JSONException, which is caught below, and the views after it
							// keep their layout text.
							jszzt = json.getJSONArray("data").getJSONObject(0).getString("JSZZT");

							aq.id(R.id.xingming)
									.text(json.getJSONArray("data")
											.getJSONObject(0).getString("XM"));
							aq.id(R.id.zhengminghaoma)
									.text(json.getJSONArray("data")
											.getJSONObject(0)
											.getString("SFZMHM"));
							aq.id(R.id.danganbianhao)
									.text(json.getJSONArray("data")
											.getJSONObject(0).getString("DABH"));
							aq.id(R.id.count)
									.text(json.getJSONArray("data")
											.getJSONObject(0).getString("LJJF"));
							aq.id(R.id.type)
									.text(json.getJSONArray("data")
											.getJSONObject(0).getString("JSZLX"));
							aq.id(R.id.lzrq)
									.text(json.getJSONArray("data")
											.getJSONObject(0)
											.getString("CCLZRQ"));
							aq.id(R.id.xyqfrq)
									.text(json.getJSONArray("data")
											.getJSONObject(0)
											.getString("XYQFRQ"));
							aq.id(R.id.xytjrq)
									.text(json.getJSONArray("data")
											.getJSONObject(0)
											.getString("XYTJRQ"));
							// The validity period is shown as the SYYXQS value, then " 至 ", then
							// the SYYXQZ value.
							aq.id(R.id.yxqx)
									.text(json.getJSONArray("data")
											.getJSONObject(0)
											.getString("SYYXQS")
											+ " 至 "
											+ json.getJSONArray("data")
													.getJSONObject(0)
													.getString("SYYXQZ"));
							// tel is taken from the intent extra, not from the reply.
							aq.id(R.id.tel).text(
									getIntent().getStringExtra("tel"));
						}
						else
						{
							// On failure, the first data element is shown as-is, unlike the unbind
							// path, which strips the bracket characters.
							Toast.makeText(getBaseContext(), json.getJSONArray("data").get(0)
															.toString(),
													Toast.LENGTH_LONG).show();
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
			}
		}.header("Cookie", MyPreference.getInstance(getBaseContext())
				.getPhpSession());
		aq.ajax(url, JSONObject.class, cb);

	}

	private void setStatus(String jszzt)
	{

		// Only "A" shows 正常; every other letter, and null, shows 异常. The status table held in json
		// is not consulted.
		if ("A".equals(jszzt))
		{
			tv_jszzt.setText("正常");
		}
		else
		{
			tv_jszzt.setText("异常");
		}
	}

	private void initStatus()
	{
		String url1 = Constant.SERVER + "/v2/mobi/class.php?c=jz_jszzt";
		// Unlike the other requests, this one is sent without the session cookie header.
		AjaxCallback<JSONObject> statusCallback = new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status)
			{
				if (object != null)
				{
					System.out.println(object);
					json = object;
					// The label changes only when the table request returns a non-null reply;
					// otherwise it keeps its layout text.
					setStatus(jszzt);
				}
				System.out.println(status.getCode());
			}
		};
		System.out.println(url1);
		// A new local AQuery bound to this activity is used here, not the aq field.
		AQuery aq = new AQuery(IDcardInfoActivity.this);
		aq.ajax(url1, JSONObject.class, statusCallback);
	}
}
