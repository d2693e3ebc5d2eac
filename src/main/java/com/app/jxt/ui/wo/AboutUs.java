/*
 * Shows an about page: it fetches one text record from the server into a text view, builds a
 * custom title bar whose image closes the page, and shows the app's version name from the package
 * manager. onCreate sends the network request first and builds the window second. The response
 * arrives later through the callback, which looks up R.id.content in the layout that initTitle
 * sets.
 */
package com.app.jxt.ui.wo;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUs extends Activity {

	private AQuery aq;
	private JSONArray content;
	private String attach1;
	/**
	 * Set as a side effect of getAppVersionName and holds the versionCode read by its most recent
	 * call.
	 */
	private static int versioncode;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initTitle();
	}
	private void init() {
		AQuery aq = new AQuery(getParent());
		aq.ajax(Constant.SERVER + "/v2/mobi/text.php?id=1", JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							System.out.println(json);
							
							try {
								// Only a response whose "s" field is "1" changes the view, and the
								// text comes from the first element of "data". A missing key
								// throws JSONException, which is caught below and leaves the view
								// unchanged.
								if(json.getString("s").equals("1")){
									String content = json.getJSONArray("data").getJSONObject(0).getString("content");
									((TextView)findViewById(R.id.content)).setText(content);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null JSON body means the request failed, so the status code is
							// printed and a long toast asks the user to retry later.
							System.out.println(status.getCode());
							Toast.makeText(
									AboutUs.this.getBaseContext(),
									"网络连接错误，请稍后重试",
									Toast.LENGTH_LONG).show();
						}
					}
				});

	}
	private void initTitle() {
		// The custom-title feature has to be requested before setContentView adds content to the
		// window. setFeatureInt then puts the shared title bar layout in the title slot.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.actitity_about);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);

		((TextView)findViewById(R.id.title)).setText("关于我们");
		findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// getAppVersionName returns "" rather than null when the lookup fails, so an empty string
		// can still be written to the view.
		if (getAppVersionName(getBaseContext())!=null) {
			System.out.println(getAppVersionName(getBaseContext()));
			((TextView)findViewById(R.id.member_textview1)).setText(getAppVersionName(getBaseContext()));
		}
		
	}
    /*
     * 获取软件版本名称
     */
    public static String getAppVersionName(Context context) {
        // Starts as "" so that, if the package lookup throws, the method falls through and returns
        // an empty string.
        String versionName = "";
          try {
               // 获取软件版本名称，对应AndroidManifest.xml下android:versionName   
               PackageManager pm = context.getPackageManager();   
               PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0); 
               versionName = pi.versionName;   
               versioncode = pi.versionCode;   
               if (versionName == null || versionName.length() <= 0) {   
                    return "";   
               }   
          } catch (Exception e) {   
               Log.e("VersionInfo", "Exception", e);   
          }   
          return versionName;   
    }
	

}
