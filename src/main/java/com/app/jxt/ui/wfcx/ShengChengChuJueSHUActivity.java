/*
 * Shows the details of one penalty decision and, once the user confirms, asks the server to create
 * it, then opens FaDanInfoActivity with the returned serial number and id. onCreate first builds
 * the window and title, then loads the details with a c=5 request. Both requests append the
 * caller's "url" intent extra to the query and send the stored PHP session as a Cookie. While the
 * activity lives, an SMS observer copies the last standalone four-digit number from the newest
 * unread inbox message of one sender into etYZM. mHandler takes result messages and, on code
 * "9000", moves to the detail screen.
 */
package com.app.jxt.ui.wfcx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.dao.ProvinceDao;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.ckfd.FaDanInfoActivity;
import com.app.jxt.util.MyPreference;
import com.app.jxt.util.Utils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *生成处决书
 * 
 */
public class ShengChengChuJueSHUActivity extends Activity  {

	/**
	 * Message.what codes; mHandler treats both of them the same way.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private static final String TAG = "ShengChengChuJueSHUActivity";
	private Button button;
	private TextView tv_fs_phone;
	private String phone;
	private String YZM;
	private String serialNo;
	private String id;
	private boolean isTrue = true;
	int i = 60;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the same instance must be kept
	 * between the two calls.
	 */
	private SmsContent content;
	/**
	 * msg.obj is cast to String before what is checked, so every message sent here must carry a
	 * String obj, whatever its what code.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				Toast.makeText(ShengChengChuJueSHUActivity.this, Result.sResultStatus.get(resultObj.getResult()), Toast.LENGTH_SHORT).show();
				System.out.println(resultObj.getResult());
				// On "9000" the violation screen is closed and the detail screen opens with the
				// same url extra this activity received, then this one finishes.
				if(resultObj.getResult().equals("9000")){
					WeiFaChaKanActivity.getActivity().finish();
					Intent intent = new Intent(ShengChengChuJueSHUActivity.this, FaDanInfoActivity.class);
					intent.putExtra("url", getIntent().getStringExtra("url"));
					startActivity(intent);
					ShengChengChuJueSHUActivity.this.finish();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		// Must come first, because requestWindowFeature inside it is only allowed before
		// setContentView.
		initTitle(); // 初始化标题栏
		initData(); // 初始化界面数据
		// The observer's Handler is created on the main thread, so onChange runs there and may
		// touch views.
		content = new SmsContent(new Handler());
		getContentResolver().registerContentObserver(
		Uri.parse("content://sms/"), true, content);
		
		//确认
		findViewById(R.id.queren).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCJS();
			}
		});
		
	}

	/**
	 * Builds key="value" pairs joined by &, each value in double quotes; subject embeds serialNo,
	 * which stays null until getCJS sets it, giving "处决书：null".
	 */
	private String getNewOrderInfo() {
		StringBuilder sb = new StringBuilder();
		 sb.append("partner=");
		 sb.append("\"");
		 sb.append("PARTNER_ID");
		 sb.append("\"");
		 sb.append("&out_trade_no=\"");
		 sb.append(getOutTradeNo());
		 sb.append("\"&subject=");
		 sb.append("\"");
		 sb.append("处决书：" + serialNo);
		 sb.append("\"");
		 sb.append("&body=");
		 sb.append("\"");
		 sb.append("body");
		 sb.append("\"");
		 sb.append("&total_fee=");
		 sb.append("\"");
		 sb.append("0.01");
		 sb.append("\"");
		 sb.append("&notify_url=");
		 //网站支付宝异步返回地址
		 sb.append("\"");
		 // This URLEncoder.encode overload uses the platform's default charset.
		 sb.append(URLEncoder.encode("http://notify.example/index.jsp"));
		 sb.append("\"");
		 sb.append("&service=\"mobile.securitypay.pay");
		 sb.append("\"");
		 sb.append("&_input_charset=\"UTF-8");
		 sb.append("\"");
		 sb.append("&return_url=");
		 sb.append("\"");
		 sb.append(URLEncoder.encode("http://m.alipay.com"));
		 sb.append("\"");
		 sb.append("&payment_type=\"1");
		 sb.append("\"");
		 sb.append("&seller_id=");
		 sb.append("\"");
		 sb.append("seller@pay.example");
		 sb.append("\"");
		 sb.append("&it_b_pay=\"1m");
		 sb.append("\"");
		
		return new String(sb);
	}

	/**
	 * Keeps the first 15 characters of the MMddHHmmss time followed by a random int; for example
	 * "0315142530" + "-1234567890" gives "0315142530-1234", so a negative int puts a minus sign in
	 * the key.
	 */
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);
		
		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		Log.d(TAG, "outTradeNo: " + key);
		return key;
	}

	/**
	 * Uses the same quoted key="value" form as getNewOrderInfo.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * init title
	 * 
	 */
	private void initTitle() {
		// requestWindowFeature must precede setContentView, and the custom title layout can only
		// be set after the content view.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chujueshu);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar_click);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("生成处决书");
		findViewById(R.id.click_image).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {
		AQuery aq = new AQuery(this);
		// The url extra is appended as is, directly after c=5, so any further parameters in it
		// need their own & separator.
		String url = Constant.SERVER + "/v2/mobi/punish.php?c=5" + getIntent().getStringExtra("url");
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// json is null when the request or parsing fails, which shows the toast; a reply
				// whose s is not "1" leaves the fields blank and shows nothing.
				if(json!=null)
				{
					try {
						if(json.getString("s").equals("1"))
						{
							System.out.println("json====================================="+json+"phone====================="+phone);
						      // Only the first element of data is shown; the plate text is the
						      // ProvinceDao abbreviation for provinceId followed by HPHM.
						      System.out.println(	json.getJSONArray("data").getJSONObject(0));
						      ((TextView)findViewById(R.id.cheliang)).setText(ProvinceDao.getAbbr(json.getJSONArray("data").getJSONObject(0).getString("provinceId"))+json.getJSONArray("data").getJSONObject(0).getString("HPHM"));
						      ((TextView)findViewById(R.id.wfsj)).setText(json.getJSONArray("data").getJSONObject(0).getString("WFSJ"));
						      ((TextView)findViewById(R.id.xwdm)).setText(json.getJSONArray("data").getJSONObject(0).getString("WFXW"));
						      ((TextView)findViewById(R.id.name)).setText(json.getJSONArray("data").getJSONObject(0).getString("XM"));
						    // Remaining points are shown as 12 minus LJJF, so LJJF "3" shows "9";
						    // LJJF must be an integer string.
						    System.out.println(Integer.parseInt( json.getJSONArray("data").getJSONObject(0).getString("LJJF")));
						      ((TextView)findViewById(R.id.jifen)).setText(12-Integer.parseInt( json.getJSONArray("data").getJSONObject(0).getString("LJJF"))+"");
						      ((TextView)findViewById(R.id.fkje)).setText(json.getJSONArray("data").getJSONObject(0).getString("FKJE"));
						      ((TextView)findViewById(R.id.kcjf)).setText(json.getJSONArray("data").getJSONObject(0).getString("WFJF"));
						      ((TextView)findViewById(R.id.zonger)).setText(json.getJSONArray("data").getJSONObject(0).getString("totalAmount"));
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
			        	Toast.makeText(getBaseContext(), "处决书生成失败，请稍后重试", Toast.LENGTH_LONG).show();
			        }
			}
		}.header("Cookie",MyPreference.getInstance(getBaseContext()).getPhpSession()));
	}
	
	
	//确认处决生成
	private void getCJS() {
		AQuery	aq = new AQuery(this);
		// c=1 asks the server to create the decision, using the same url extra as the detail load.
		String url = Constant.SERVER + "/v2/mobi/punish.php?c=1" + getIntent().getStringExtra("url");
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.i("", "------url2---->"+url);
				System.out.println(object);
				if(object!=null){
					try {
						// On s "1", serialNo and id come from data[0] and go to FaDanInfoActivity;
						// WeiFaChaKanActivity is finished first, so going back from the detail
						// screen skips it.
						if(object.getString("s").equals("1"))
						{
							serialNo = object.getJSONArray(
									"data").getJSONObject(0).getString("serialNo");
							id = object.getJSONArray(
									"data").getJSONObject(0).getString("id");
							WeiFaChaKanActivity.getActivity().finish();
							Intent intent = new Intent(ShengChengChuJueSHUActivity.this,
									FaDanInfoActivity.class);
							intent.putExtra("serialNo", serialNo);
							intent.putExtra("id", id);
							startActivity(intent);
							ShengChengChuJueSHUActivity.this.finish();
						}else if(object.toString().contains("not")){
							Utils.reLogin(getBaseContext(), new Utils.ReLoginSuccess() {
                              
								@Override
								public void success() {
									getCJS();
								}
							});
						} else if(object.getString("s").equals("0"))
				        	Toast.makeText(getApplicationContext(), object.getJSONArray("data").toString().substring(2,object.getJSONArray("data").toString().length()-2), Toast.LENGTH_LONG).show();
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					Toast.makeText(getBaseContext(), "网络错误", Toast.LENGTH_LONG).show();
				}
			}
		}.header("Cookie",MyPreference.getInstance(getBaseContext()).getPhpSession()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// After this, SMS changes no longer reach onChange once the activity is gone.
		getContentResolver().unregisterContentObserver(content);
	}

	/**
	 * Watches the SMS provider and fills the verification field from the newest matching message.
	 */
	class SmsContent extends ContentObserver{
		private Cursor cursor=null;
		public SmsContent(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			//处理短信
			cursor=managedQuery(
					Uri.parse("content://sms/inbox"), 
					new String[]{"_id","address","read","body"}, 
					" address=? and read=?", 
					new String[]{"10650000000000","0"}, 
					"_id desc");
			// The query just above selects unread inbox rows from one sender, ordered by _id
			// descending, so the first row is the newest.
			if(cursor != null &&cursor.getCount()>0)
		    {
		    ContentValues values = new ContentValues();
		        values.put("read", "1");
		    // From the cursor's start position, moveToNext lands on that first, newest row.
		    cursor.moveToNext();
		        int smsbodyColumn = cursor.getColumnIndex("body");
		        String smsBody = cursor.getString(smsbodyColumn);
                // The field gets the last standalone four-digit number in the body, or empty text
                // if there is none.
                Log.i("----------->", smsBody);
                ((EditText)findViewById(R.id.etYZM)).setText(getDynamicPassword(smsBody));
		    }
		    // Cursors are closed here only on API levels below 14.
		    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		    {
		        cursor.close();
		        
		    }
		}
	}
	
	//查找短信中最后一个4位数字
	public static String getDynamicPassword(String str) {
	    // The lookbehind and lookahead reject a digit on either side, so exactly four digits must
	    // stand alone; in "code 12345 or 6789" only 6789 matches.
	    Pattern continuousNumberPattern = Pattern.compile("(?<![0-9])([0-9]{4})(?![0-9])");
	    Matcher m = continuousNumberPattern.matcher(str);
	    String dynamicPassword = "";
	    // Each match overwrites the previous one, so the last match is returned; with no match the
	    // result is "".
	    while (m.find()) {
	         System.out.print(m.group());
	         dynamicPassword =  m.group();
	    }
	    return dynamicPassword;
	}
}
