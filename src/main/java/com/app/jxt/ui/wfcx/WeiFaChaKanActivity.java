/*
 * Shows one traffic-violation record: initView fetches its details by the "id" extra, fills the
 * labels, and sets up the photo link and the action button. The button's click path depends on
 * status, order_status and order_id stored from that response. It goes to payment through goPay,
 * to licence selection, or through getPhone and reOrder to a regenerated decision. The photo link
 * asks the server to push the image and, five seconds later, the handler posts a local
 * notification that opens WeiFaDaTuActivity.
 */
package com.app.jxt.ui.wfcx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat.Builder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.push.Utils;
import com.app.jxt.util.MyPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiFaChaKanActivity extends Activity{

	/**
	 * Replaced in initView and in the photo click, then reused by goPay, reOrder and getPhone, so
	 * those always run on the most recent instance.
	 */
	private AQuery aq;
	private int height;
	private ImageView img;
	private TextView tvPic;
	private String serialNo;
	private String phone = "";
    private String orderId;
    private String myStatus;
	private String myOrderStatus;
	private String jzId;
	/**
	 * True once the photo for imageUrl has been requested; it is persisted through Utils keyed by
	 * imageUrl so it survives later visits.
	 */
	private boolean isExist = false;
	/**
	 * Set only before the getPhone call from the button, so that getPhone's callback continues
	 * into reOrder exactly once.
	 */
	private boolean toDecision = false;
	private String imageUrl ;
    /**
     * Static reference to the last created instance, set in onCreate and returned by getActivity.
     */
    private static Activity activity;
    private NotificationManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		manager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
		// initTitle must run first: it sets the content view and tvPic, which initView's callbacks
		// write to.
		initTitle();
		initView();
        setActivity(this);
	}

	private void initTitle() {
		// Android requires the custom-title feature before setContentView and setFeatureInt after
		// it, so these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		height = getWindowManager().getDefaultDisplay().getHeight();
		setContentView(R.layout.activity_weifachakan);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
		TextView title = (TextView) findViewById(R.id.title);
		tvPic = (TextView) findViewById(R.id.tv_topic);
		title.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.click_image).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Log.i("","-----1---->"+isExist);
			// First tap on an unrequested photo asks for it; any later tap, or a photo already
			// recorded as requested, opens the image directly.
			tvPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("","----2----->"+isExist);
					if(isExist){
						Intent intent = new Intent(WeiFaChaKanActivity.this, WeiFaDaTuActivity.class);
						intent.putExtra("url", imageUrl);
						startActivity(intent);
					}else{
						String str = "交通违法图片会以通知形式推送到您的手机 请耐心等待...";
				    	Toast toast = Toast.makeText(WeiFaChaKanActivity.this, str, Toast.LENGTH_LONG);
				    	toast.setGravity(Gravity.CENTER, 0, 0);
				    	toast.show();

				    	// Saving the flag under imageUrl makes initView read true next time, so
				    	// the label starts as already requested.
				    	Utils.set(WeiFaChaKanActivity.this,imageUrl,true);
			        	isExist = true;
                        tvPic.setText("(已获取违法告知)");
			    		Message msg = new Message();
			    		msg.obj = imageUrl;
			    		// 1000 * 5 = 5000 ms; the message carries imageUrl, which handleMessage
			    		// puts into the notification's intent.
			    		handler.sendMessageDelayed(msg, 1000 * 5);
						aq = new AQuery(WeiFaChaKanActivity.this);
						// Asks the server to push the photo for this record's id; a reply with "s"
						// equal to "1" is only logged, and a null reply shows a network-error
						// toast.
						aq.ajax(Constant.SERVER + "/v2/mobi/user_msg_push.php?id="+getIntent().getStringExtra("id"), JSONObject.class, new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {
								Log.i("","-------url--->"+url);
								if(json != null){
									System.out.println("json" + json);
									try {
										if (json.getString("s").equals("1")) {
											Log.i("","------发送完成----->");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									Toast.makeText(getBaseContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
								}
							}
						}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
					}

				}
			});

	}
// Posts a notification that opens the violation photo
private Handler handler = new Handler(){

	// Builds the notification from msg.obj, so the message must carry the image URL set by the
	// photo click.
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		Intent intent = new Intent(WeiFaChaKanActivity.this, WeiFaDaTuActivity.class);
        intent.putExtra("url", msg.obj+"");
        PendingIntent pendingIntent =
                PendingIntent.getActivity(WeiFaChaKanActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Builder builder = new Builder(WeiFaChaKanActivity.this)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle("点击查看图片")
		.setContentText("您收到一张交通违法现场图片")
		.setLargeIcon(bm)
		.setWhen(System.currentTimeMillis())
		.setDefaults(Notification.DEFAULT_SOUND)
		.setContentIntent(pendingIntent)
		.setAutoCancel(true);
		// Fixed id 0 means a new notification replaces the previous one instead of stacking.
		manager.notify(0, builder.build());
	}
};
	
	/**
	 * The button listener is registered immediately, but its fields stay null until the response
	 * arrives.
	 */
	private void initView(){
		aq = new AQuery(getApplicationContext());
		System.out.println("http://203.0.113.10/v2/mobi/service.php?c=C3&id="+getIntent().getStringExtra("id"));
		aq.ajax(Constant.SERVER + "/v2/mobi/service.php?c=C3&id="+getIntent().getStringExtra("id"), JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.i("","-------url--->"+url);
				if(json != null){
					System.out.println("json" + json);
					try {
						if (json.getString("s").equals("1")) {
							AQuery aqView = new AQuery(WeiFaChaKanActivity.this);
							String show_wftp = json.getJSONArray("data").getJSONObject(0).getString("show_wftp");
							// "1" enables the photo link with a label chosen by the saved flag;
							// "0" disables and greys it; any other value leaves it unchanged.
							if(show_wftp.equals("1")){
								imageUrl=Constant.SERVER + "/v2/file/image/upload//clwf/"+json.getJSONArray("data").getJSONObject(0).getString("ZPSTR1");
								Log.i("","------imageUrl--->"+imageUrl);
								isExist = Utils.get(WeiFaChaKanActivity.this,imageUrl , false);
								if(isExist){
                                    tvPic.setText("(已获取违法告知)");
								}else{
                                    tvPic.setText("(点击获取违法信息告知)");
								}
								tvPic.setEnabled(true);
							}else if(show_wftp.equals("0")){
								tvPic.setEnabled(false);
								tvPic.setTextColor(getResources().getColor(R.color.dark));
							}

							myStatus = json.getJSONArray("data").getJSONObject(0).getString("status");
							Log.i("","--------myStatus----->"+myStatus);
							myOrderStatus = json.getJSONArray("data").getJSONObject(0).getString("order_status");
							Log.i("", "--------myOrderStatus----->" + myOrderStatus);
							// Status "1" marks the record as processing; only status "0" reads
							// order_id and order_punish_jz_id for the button's later branches.
							if(myStatus.equals("1")){
								((TextView)findViewById(R.id.select)).setText("正在处理，请耐心等待");
								((TextView)findViewById(R.id.select)).setBackgroundColor(getResources().getColor(R.color.darker));
							}else if(myStatus.equals("0")){
								orderId = json.getJSONArray("data").getJSONObject(0).getString("order_id");
								Log.i("","---------orderId------->"+orderId);
								jzId = json.getJSONArray("data").getJSONObject(0).getString("order_punish_jz_id");
								Log.i("","---------jzId------->"+jzId);
								// Example: order_status "0" with a non-empty order_id offers
								// payment, while an empty order_status with a non-empty order_id
								// offers regeneration; the status test in the second condition is
								// always false in this branch.
								if(myOrderStatus.equals("0")&&!orderId.equals("")){
		                            ((TextView)findViewById(R.id.select)).setText("订单已生成，点击进行支付");
								}else if((!orderId.equals("")||!myStatus.equals("0"))&&myOrderStatus.equals("")){
									((TextView)findViewById(R.id.select)).setText("订单已过期，点击再次生成");
								}
							}

							// All display fields come from the first element of "data"; a missing
							// key throws JSONException and stops filling the remaining labels.
							aqView.id(R.id.tv_daima).text(json.getJSONArray("data").getJSONObject(0).getString("WFXW"));
							aqView.id(R.id.tv_time).text(json.getJSONArray("data").getJSONObject(0).getString("WFSJ"));
							aqView.id(R.id.tv_didian).text(json.getJSONArray("data").getJSONObject(0).getString("WFDZ"));
							((TextView)findViewById(R.id.tv_jiner)).setText(json.getJSONArray("data").getJSONObject(0).getString("WFNR"));
							((TextView)findViewById(R.id.tv_jifen)).setText(json.getJSONArray("data").getJSONObject(0).getString("WFJF"));
							((TextView)findViewById(R.id.tv_xingwei)).setText(json.getJSONArray("data").getJSONObject(0).getString("XWMS"));
							((TextView)findViewById(R.id.tv_jin_e)).setText(json.getJSONArray("data").getJSONObject(0).getString("FKJE"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						}
				}else{
					Toast.makeText(getBaseContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
		((TextView)findViewById(R.id.select)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null myStatus means the details have not loaded, so early taps do nothing.
				if (myStatus != null) {
					if (myStatus.equals("1") || myStatus.equals("2")) {
						((TextView) findViewById(R.id.select)).setText("正在处理，请耐心等待");
					} else if (myStatus.equals("0") && myOrderStatus.equals("0")) {
						goPay();
					}else if(myStatus.equals("0")&&myOrderStatus.equals("")){
						// No order yet means a licence must be chosen first; otherwise the phone
						// is fetched and toDecision chains into reOrder.
						if(orderId.equals("")){
							Intent intent = new Intent(WeiFaChaKanActivity.this, XuanZeJiaZhaoActivity.class);
							intent.putExtra("id", getIntent().getStringExtra("id"));
							System.out.println(getIntent().getStringExtra("id"));
							startActivity(intent);
						}else{
							// 先取得违法责任人的电话，再重新生成处决书
							toDecision = true;
							getPhone();
						}
						
					}
			}
			}
		});
	}
	
	/**
	 * Requests the payment serial number for orderId, opens PayActivity with it and the order id,
	 * then closes this screen.
	 */
	public void goPay(){
		System.out.println("http://203.0.113.10/v2/mobi/punish.php?c=3&id="+orderId);
		aq.ajax(Constant.SERVER + "/v2/mobi/punish.php?c=3&id="+orderId, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.i("","------url1----->"+url);
				if(object!=null){
					System.out.println(object);
					try {
						if(object.getString("s").equals("1")){
							serialNo = object.getJSONArray("data").getJSONObject(0).getString("serialNo");
                    	  Intent intent = new Intent(WeiFaChaKanActivity.this,PayActivity.class);
 						  intent.putExtra("serialNo", serialNo);
 						  intent.putExtra("id", orderId);
 						  startActivity(intent);
 						  finish();
                      }
					} catch (JSONException e) {
						e.printStackTrace();}}}}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));}
	
	/**
	 * Regenerates the order for this record and jzId, then opens the decision screen with the
	 * responsible person's phone.
	 */
	private void reOrder(){
		aq.ajax(Constant.SERVER + "/v2/mobi/punish.php?c=5&wf_id="+getIntent().getStringExtra("id")+"&jz_id="+jzId, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if(object != null){
					System.out.println(object);
					try {
						if(object.getString("s").equals("1")){
							// This getPhone call is asynchronous and toDecision is already false,
							// so the check below reads phone as set by the getPhone that led here.
							getPhone();
							// An empty phone means no licence entry matched jzId, so the user is
							// told to check the bound licence.
							if(!phone.equals("")){
								Intent intent = new Intent(WeiFaChaKanActivity.this, ShengChengChuJueSHUActivity.class);
								intent.putExtra("url", "&wf_id="+getIntent().getStringExtra("id")+"&jz_id="+jzId);
								intent.putExtra("phone", phone);
								startActivity(intent);
								finish();
							}else{
								Toast.makeText(getApplicationContext(), "违法责任人获取失败，请检查绑定驾照", Toast.LENGTH_LONG).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
	}
	
	/**
	 * Fetches the bound licences and copies the tel of the entry whose id equals jzId; with no
	 * match, phone keeps its previous value.
	 */
	private void getPhone(){
		aq.ajax(Constant.SERVER + "/v2/mobi/service.php?c=A4", JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if(object != null){
					System.out.println(object);
					try {
						if(object.getString("s").equals("1")){
							for(int i=0;i<object.getJSONArray("data").length();i++){
								if(jzId.equals(object.getJSONArray("data").getJSONObject(i).getString("id"))){
									phone = object.getJSONArray("data").getJSONObject(i).getString("tel");
									break;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(toDecision){
						// Clearing the flag before reOrder stops reOrder's own getPhone call from
						// starting reOrder again.
						toDecision = false;
						reOrder();
					}
				}
			}
		}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
	}

    private void setActivity(Activity activity){
        WeiFaChaKanActivity.activity = activity;
    }

    public static Activity getActivity(){
        return activity;
    }

}
