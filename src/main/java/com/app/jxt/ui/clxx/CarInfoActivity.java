/*
 * Shows the details of one entry fetched from the server and lets the user unbind it or open its
 * query list. onCreate builds the custom title bar and button handlers in initTitle, then calls
 * loadData. loadData reads the "id" and "tel" extras, creates the AQuery that jiechubangding also
 * uses, and requests the B2 endpoint to fill the detail fields. The unbind button asks for
 * confirmation and then sends B3 with the same id. Both requests send the stored PHP session as
 * the Cookie header.
 */
package com.app.jxt.ui.clxx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.bean.CarInfoBean;
import com.app.jxt.bean.City_provinceBean;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.wfcx.WeiFaXiangxiListActivity;
import com.app.jxt.util.MyPreference;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoActivity extends Activity {
	private TextView title;
	private Button click_btn;
	private CarInfoBean carInfo;
	private String tel;
	private AQuery aq;
	/**
	 * Taken from the "id" extra in loadData; it goes into both the B2 and B3 URLs and is forwarded
	 * to WeiFaXiangxiListActivity.
	 */
	private String id;
	private List<City_provinceBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
		loadData();
	}
	private void initTitle() {
		// A custom title feature must be requested before setContentView, and setFeatureInt only
		// takes effect after the content view is set, so these three calls must stay in this
		// order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        setContentView(R.layout.activity_car_info);
	       	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
	       	
		title=(TextView) findViewById(R.id.title);
		// The title shows the "hphm" extra exactly as the caller passed it; the same extra is
		// shown again in the detail fields and forwarded by the query button.
		title.setText(getIntent().getStringExtra("hphm"));
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		click_btn=(Button) findViewById(R.id.click_btn);
		click_btn.setVisibility(View.VISIBLE);
		click_btn.setText("解绑");
		click_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到Dialog确认
				AlertDialog.Builder builder = new AlertDialog.Builder(CarInfoActivity.this);
	    		builder.setMessage("确认解绑吗？");
	    		builder.setTitle("提示");
	    		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
	 				@Override
	 				public void onClick(DialogInterface dialog, int which) {
	 					dialog.dismiss();
	 					// The request is asynchronous and finish() runs straight away, so the
	 					// callback shows its toasts through the application context, which
	 					// outlives this activity.
	 					jiechubangding();
	 					finish();
	 				}
	    		});
	    		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	    		builder.create().show();
				
				
			}
		});
		findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarInfoActivity.this,WeiFaXiangxiListActivity.class);
				intent.putExtra("id",id);
				intent.putExtra("title", getIntent().getStringExtra("hphm"));
				System.out.println(getIntent().getStringExtra("hphm"));
				startActivity(intent);
			}
		});
	}
	private void jiechubangding() {
		// id is concatenated without encoding; if the extra was missing, Java string concatenation
		// puts the text "null" into the URL.
		String url=Constant.SERVER + "/v2/mobi/service.php?c=B3&id="+id;
		aq.ajax(url, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out.println(json);
							try {
								// Only an "s" value of exactly "1" counts as success; a missing
								// "s" key throws JSONException, which is caught below and only
								// printed.
								if(json.getString("s").equals("1")){
									Toast.makeText(getApplicationContext(), "解绑成功", Toast.LENGTH_LONG).show();
									System.out.println("id"+Integer.valueOf(getIntent().getStringExtra("id")));
								}else{
									// Strips two characters from each end of the array's JSON
									// text: for a one-string array ["msg"], the text is 7
									// characters and substring(2, 5) yields msg.
									Toast.makeText(getApplicationContext(), json.getJSONArray("data").toString().substring(2, json.getJSONArray("data").toString().length()-2), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							//获取不到网络数据
							Toast.makeText(getApplicationContext(), String.valueOf(status.getCode()),
									Toast.LENGTH_SHORT).show();
						}
					}
				}.header("Cookie",
						MyPreference.getInstance(getApplicationContext())
								.getPhpSession()));
		
	}

	/**
	 * aq is created here, so jiechubangding relies on this having run first; onCreate guarantees
	 * that.
	 */
	private void loadData() {
		aq=new AQuery(this);
		id=getIntent().getStringExtra("id");
		tel=getIntent().getStringExtra("tel");
System
		.out
		.println("url==========================http://203.0.113.10/v2/mobi/service.php?c=B2&id="+id+"&refresh=1");
		// Of the displayed values, only the SYR, CLSBDH, YXQZ and QZBFQZ fields come from the
		// response; hphm and tel come from the launching intent.
		aq.ajax(Constant.SERVER + "/v2/mobi/service.php?c=B2&id="+id+"&refresh=1", JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				 if(json != null){
					 System.out.println(json);
					 try {
						 if(json.getString("s").equals("1")){
								 // Every field reads element 0 of "data"; if a key is missing,
								 // getString throws and the remaining fields stay unset while
								 // earlier ones keep their new text.
								 aq.id(R.id.chezhu1).text(json.getJSONArray("data").getJSONObject(0).getString("SYR"));
								 aq.id(R.id.chepaihaoma1).text(getIntent().getStringExtra("hphm"));
								 aq.id(R.id.chejiahaoma1).text(json.getJSONArray("data").getJSONObject(0).getString("CLSBDH"));
								 aq.id(R.id.chezhushouji1).text(tel);
								 aq.id(R.id.nianjianriqi1).text(json.getJSONArray("data").getJSONObject(0).getString("YXQZ"));
								 aq.id(R.id.baofeiriqi1).text(json.getJSONArray("data").getJSONObject(0).getString("QZBFQZ"));
								 
						 }else{
							 // On a non-"1" status, the first element of "data" is shown as the
							 // error text.
							 Toast.makeText(getBaseContext(), json.getJSONArray("data").get(0).toString(), Toast.LENGTH_LONG).show();
						 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }else{
					 // A null JSON means the request or the parse failed; only a generic failure
					 // toast is shown.
					 Toast.makeText(getApplicationContext(), "信息获取失败",
								Toast.LENGTH_SHORT).show();
				 }
			}
		}.header("Cookie", MyPreference.getInstance(getApplicationContext()).getPhpSession()));
	}

}
