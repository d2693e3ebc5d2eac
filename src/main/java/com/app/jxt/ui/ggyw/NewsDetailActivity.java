/*
 * Shows either a news article or a user message, chosen by the "context" extra, and offers sharing
 * and commenting. Both paths fetch JSON through AQuery using the "id" extra. They act only when
 * "s" is "1", take entry 0 of "data", strip "<br>" tags and fill the title, date and content
 * views. The callbacks store newsTitle, newsTime, content and channelId, which the share and
 * comment buttons read later. A tap before the reply arrives therefore passes null values.
 */
package com.app.jxt.ui.ggyw;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.activity.CommentActivity;
import com.app.jxt.util.MyPreference;
import com.app.jxt.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends Activity{
	private TextView title;
	private AQuery aq;
	private String newsTitle;
	private String newsTime;
	private String content;
	/**
	 * The news path keeps 0. The message path sets 86400000 milliseconds, which is 24 hours, and
	 * passes it to AQuery's ajax as the cache expiry.
	 */
	private int expire;
	/**
	 * Set to "1" only by the news path. After a message load it stays null when handed to
	 * CommentActivity.
	 */
	private String channelId;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initTitle();
		// The "context" extra must be present: a missing extra gives null and equals then throws.
		if(getIntent().getStringExtra("context").equals("msg")){
			initMSGView();
		}else{
			initView();
		}
		
		
	}

	private void initTitle() {	
        setContentView(R.layout.activity_web_news_view);

        findViewById(R.id.ib_return).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
        //分享
        findViewById(R.id.ib_share).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				System.out.println("点击了分享");
				showShare();				
			}
		});
        
        //评论
        findViewById(R.id.ib_comment).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				System.out.println("点击了评论");
				// Title and time come from the loaded reply, while the id is forwarded from this
				// activity's own intent.
				Intent intent = new Intent(NewsDetailActivity.this, CommentActivity.class);
				intent.putExtra("title", newsTitle);
				intent.putExtra("time", newsTime);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("channelId", channelId);
				startActivity(intent);
			}
		});
	}

    private void showShare() {
    	// ShareSDK is initialised on every share tap. Only the title and text change with the
    	// loaded item; the other share fields are fixed.
    	ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 

		// 分享时Notification的图标和文字
		 oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		 // title标题
		 oks.setTitle(newsTitle);
		 // titleUrl是标题的网络链接
		 oks.setTitleUrl("http://www.share-home.example/app/?f=weixin");
		 // text是分享文本
		 oks.setText(content);
		 // imageUrl是图片的网络路径
		 oks.setImageUrl(Constant.SERVER + "/v2/file/image/static/logo/share.png");
		 // url是分享链接
		 oks.setUrl("http://www.share-home.example/app/?f=weixin");
		 // comment是我对这条分享的评论
		 oks.setComment("我是测试评论文本");
		 // site是分享此内容的网站名称
		 oks.setSite(getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址
		 oks.setSiteUrl("http://www.share-home.example/app/?f=weixin");

		// 启动分享GUI
		 oks.show(this);
	}

	private void initView() {
    	aq = new AQuery(this);
    	aq.ajax(Constant.SERVER + "/v2/mobi/newsview.php?id="+getIntent().getStringExtra("id"), JSONObject.class, expire, new AjaxCallback<JSONObject>(){
    		@Override
    		public void callback(String url, JSONObject json, AjaxStatus status) {
    			if(json != null){
    				System.out.println(json);
    				try {
						// A reply whose "s" is not "1" changes nothing and shows no message. A
						// malformed reply is only printed via the caught JSONException.
						if(json.getString("s").equals("1")){
							channelId = "1";
							newsTitle = json.getJSONArray("data").getJSONObject(0).getString("title");
							newsTime = json.getJSONArray("data").getJSONObject(0).getString("time_view");
							aq.id(R.id.wv_title).text(newsTitle);
							aq.id(R.id.wv_date).text(newsTime);
							content = json.getJSONArray("data").getJSONObject(0).getString("content");
							content = content.replace("<br>", "");
							content = content.replace("<br />", "");
							aq.id(R.id.wv_content).text(content);
							// A picture is loaded only when typeId is "2". AQuery caches it in
							// memory and on file, fades it in and keeps its aspect ratio.
							if(json.getJSONArray("data").getJSONObject(0).getString("typeId").equals("2")){
								aq.id(R.id.wv_imageView1).image(Constant.SERVER + "/v2/file/image/upload//news/"+Utils.getTMPath(json.getJSONArray("data").getJSONObject(0).getString("imgPath"), 2),true, true, 480, 320, null, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);							
								System.out.println("http://203.0.113.10/v2/file/image/upload//news/"+json.getJSONArray("data").getJSONObject(0).getString("imgPath"));
							}
						}					
					} catch (JSONException e) {					
						e.printStackTrace();
					}
    			}else{
    				// A null json means the request or the parse failed. The webImage view is
    				// revealed as the failure display.
    				Toast.makeText(getBaseContext(), "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
    				findViewById(R.id.webImage).setVisibility(View.VISIBLE);
    			}
    		}
    	});
    }
	/**
	 * Unlike initView, this path sends the session cookie and reads "time" and "msg" instead of
	 * "time_view" and "content". It shows no image and leaves channelId unset.
	 */
	private void initMSGView() {
    	expire = 86400000;
    	aq = new AQuery(this);
    	aq.ajax(Constant.SERVER + "/v2/mobi/user_msgview.php?id="+getIntent().getStringExtra("id"), JSONObject.class, expire, new AjaxCallback<JSONObject>(){
    		@Override
    		public void callback(String url, JSONObject json, AjaxStatus status) {
    			if(json != null){
    				System.out.println(json);
    				try {
						if(json.getString("s").equals("1")){
							newsTitle = json.getJSONArray("data").getJSONObject(0).getString("title");
							newsTime = json.getJSONArray("data").getJSONObject(0).getString("time");
							aq.id(R.id.wv_title).text(newsTitle);
							aq.id(R.id.wv_date).text(newsTime);
							content = json.getJSONArray("data").getJSONObject(0).getString("msg");
							content = content.replace("<br>", "");
							content = content.replace("<br />", "");
							aq.id(R.id.wv_content).text(content);
						}					
					} catch (JSONException e) {					
						e.printStackTrace();
					}
    			}else{
    				Toast.makeText(getBaseContext(), "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
    				findViewById(R.id.webImage).setVisibility(View.VISIBLE);
    			}
    		}
    	}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
    }
}
