/*
 * Shows the detail of one fine order and lets the user pay it if it is unpaid. onCreate builds the
 * custom title bar and layout, then starts a request for the order named by the "id" extra. When
 * the response arrives, its first data entry fills the text views. A second request then maps the
 * order's status code to a display name. The pay button opens PayActivity with the order id and
 * the serial number currently on screen, then closes this screen.
 */
package com.app.jxt.ui.ckfd;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.dao.ProvinceDao;
import com.app.jxt.dao.WFXWDao;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.wfcx.PayActivity;
import com.app.jxt.util.MyPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class FaDanInfoActivity extends Activity{
	private TextView title;
	private TextView pay;
	/**
	 * Set only when the pay button is clicked, from the serial number text that the detail
	 * response put on screen.
	 */
	private String serialNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		// initTitle must run first. It requests the custom title before setContentView, which
		// Android requires. It also assigns pay, which is still null until then and is used by the
		// listener below.
		initTitle();
		initData();
		// 缴费
		pay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(FaDanInfoActivity.this,PayActivity.class);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				// Read from the screen at click time, so before the detail response arrives it
				// holds whatever text the layout starts with.
				serialNo = ((TextView) findViewById(R.id.bianhao)).getText().toString();
				intent.putExtra("serialNo", serialNo);
				intent.putExtra("path", "fadan");
				intent.putExtra("abc", "shouji");
				startActivity(intent);
				// This screen closes once PayActivity starts, so going back from payment skips
				// this order detail.
				finish();
			}});
	}
	private void initTitle() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chujueshu_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar_click);
		title = (TextView) findViewById(R.id.title);
		title.setText("订单");
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		pay = (TextView)findViewById(R.id.pay);
	}
	private void initData(){
        AQuery	aq = new AQuery(getBaseContext());
		System.out.println("http://203.0.113.10/v2/mobi/punish.php?c=3&id="+getIntent().getStringExtra("id"));
		// Requests the detail for the id handed over by the list screen. The PHP session cookie
		// from MyPreference is attached through header so the server sees the logged-in session.
		aq.ajax(Constant.SERVER + "/v2/mobi/punish.php?c=3&id="+getIntent().getStringExtra("id"),JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				if (json != null) {
					System.out.println(json);
					try {
						// Only s equal to "1" fills the screen. Any other value leaves the layout
						// defaults and shows no message. Every field is read from element 0 of
						// data.
						if(json.getString("s").equals("1")){
							((TextView)findViewById(R.id.bianhao)).setText(json.getJSONArray("data").getJSONObject(0).getString("serialNo"));
							((TextView)findViewById(R.id.shijian)).setText(json.getJSONArray("data").getJSONObject(0).getString("time"));
							((TextView)findViewById(R.id.cheliang)).setText(ProvinceDao.getAbbr(json.getJSONArray("data").getJSONObject(0).getString("provinceId"))+json.getJSONArray("data").getJSONObject(0).getString("HPHM"));
							((TextView)findViewById(R.id.wfsj)).setText(json.getJSONArray("data").getJSONObject(0).getString("WFSJ"));
							((TextView)findViewById(R.id.xwdm)).setText(json.getJSONArray("data").getJSONObject(0).getString("WFXW"));
							((TextView)findViewById(R.id.name)).setText(json.getJSONArray("data").getJSONObject(0).getString("punishedName"));
							((TextView)findViewById(R.id.fkje)).setText(json.getJSONArray("data").getJSONObject(0).getString("totalAmount"));
							((TextView)findViewById(R.id.kcjf)).setText(WFXWDao.getWFXW(json.getJSONArray("data").getJSONObject(0).getString("WFXW")).getWfjf());
							final String myStatus = json.getJSONArray("data").getJSONObject(0).getString("status");
							Log.i("", "--------myStatus---->"+myStatus);
							// Status codes 0 to 3 pick the status color. Only 0 shows and enables
							// the pay button and writes "未缴费" as the payment time. Codes 1 to 3
							// hide the button and show the order time instead. Any other code
							// leaves both as laid out.
							switch(myStatus){
							case "0":
								((TextView)findViewById(R.id.status)).setTextColor(Color.RED);
								((TextView)findViewById(R.id.jfsj)).setText("未缴费");
								findViewById(R.id.pay).setVisibility(View.VISIBLE);
								findViewById(R.id.pay).setEnabled(true);
								break;
							case "1":
								((TextView)findViewById(R.id.status)).setTextColor(Color.BLUE);
								((TextView)findViewById(R.id.jfsj)).setText(json.getJSONArray("data").getJSONObject(0).getString("time"));
								findViewById(R.id.pay).setVisibility(View.INVISIBLE);
								break;
							case "2":
								((TextView)findViewById(R.id.status)).setTextColor(Color.GREEN);
								((TextView)findViewById(R.id.jfsj)).setText(json.getJSONArray("data").getJSONObject(0).getString("time"));
								findViewById(R.id.pay).setVisibility(View.INVISIBLE);
								break;
							case "3":
								((TextView)findViewById(R.id.status)).setTextColor(Color.YELLOW);
								((TextView)findViewById(R.id.jfsj)).setText(json.getJSONArray("data").getJSONObject(0).getString("time"));
								findViewById(R.id.pay).setVisibility(View.INVISIBLE);
								break;
							default:
								break;
							}
							// The status name needs a second request, sent only after a successful
							// detail response. myStatus is final so this inner callback can
							// compare each entry's id with it.
							new AQuery(getBaseContext()).ajax(Constant.SERVER + "/v2/mobi/class.php?c=punish_order_status",JSONObject.class, new AjaxCallback<JSONObject>() {
								@Override
								public void callback(String url, JSONObject object,
										AjaxStatus status) {
									if (object != null) {
										System.out.println(object);
										try {
											for(int i=0; i<object.getJSONArray("data").length();i++){
												System.out.println(i);
												// The first entry whose id equals the status code
												// sets the text and returns. With no match the
												// status text keeps its layout default, though its
												// color was already set above.
												if(object.getJSONArray("data").getJSONObject(i).getString("id").equals(myStatus)){
													((TextView)findViewById(R.id.status)).setText(object.getJSONArray("data").getJSONObject(i).getString("name"));
													System.out.println(object.getJSONArray("data").getJSONObject(i).getString("name"));
													return;
												}
												
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}});
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					// Only a null json reaches this toast. A JSON error inside the branch above is
					// printed and shows nothing to the user.
					Toast.makeText(getBaseContext(), "处决书生成失败，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}
		}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
	}
}
