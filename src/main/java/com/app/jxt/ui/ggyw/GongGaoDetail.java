/*
 * Shows one article in detail, loaded with Volley and Gson, and offers a comment box. onCreate
 * builds a single request queue and sets up the layout and views, then calls loadNews. loadNews
 * turns the "goto_url" list address into a detail address with ListURL2TextURL and appends the
 * "mNewsId" extra. When the reply arrives, it is parsed into webNewsDetailBean, shown in the text
 * views and then used to load the picture. convertToImageUrl reads the parsed bean, so loadImage
 * can only run after a successful reply. The comment button checks login state and text length
 * before addComment sends a request that carries the stored PHP session cookie.
 */
package com.app.jxt.ui.ggyw;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.jxt.R;
import com.app.jxt.bean.WebNewsDetailBean;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.wo.MemberFragmentActivity;
import com.app.jxt.util.BitmapCache;
import com.app.jxt.util.MyPreference;
import com.app.jxt.util.PraseJsonUtils;
import com.app.jxt.view.HkDialogLoading;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GongGaoDetail extends Activity {
	
	/**
	 * Replaced by the parsed reply in loadNews; showInView and convertToImageUrl both read entry 0
	 * of its data list, so that list must not be empty.
	 */
	private WebNewsDetailBean webNewsDetailBean;
	private Gson gson;
	private TextView title;
	private TextView date;
	private ImageView imageview;
	private TextView content;
	private TextView comment;
	
	private Button bt_comment;
	private EditText ed_comment;

	/**
	 * One queue is shared by the article request, the image request and the comment request.
	 */
	private RequestQueue mQueue;
	private ImageLoader imageLoader;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		mQueue = Volley.newRequestQueue(getBaseContext());
		webNewsDetailBean = new WebNewsDetailBean();
		gson = new Gson();	
		initTitle();
		initView();
		loadNews();
		showCommentView();
	}

	private void showCommentView() {		
	}

	private void initTitle() {	
		// Android requires window features to be requested before setContentView, so these two
		// calls cannot swap order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_web_news_view);
        findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
	
	private void initView(){
		title = (TextView) findViewById(R.id.wv_title);
		date = (TextView) findViewById(R.id.wv_date);
		imageview = (ImageView) findViewById(R.id.wv_imageView1);
		content = (TextView) findViewById(R.id.wv_content);
		// Login is checked before length. An empty Jxt user ID counts as logged out and opens
		// MemberFragmentActivity instead of sending anything.
		bt_comment.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String s = ed_comment.getText().toString();
				if(MyPreference.getInstance(getBaseContext()).getUser_Jxt_ID().equals("")){
					Toast.makeText(getBaseContext(), "请先登录后再评论。", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(GongGaoDetail.this, MemberFragmentActivity.class);
					startActivity(intent);
				}else{
					// The limit is inclusive: 800 characters pass, while 801 are rejected with a
					// toast that shows 801.
					if(s.length()>800){
						Toast.makeText(getBaseContext(), "评论内容不能大于800个字符！当前字符数："+s.length(), Toast.LENGTH_SHORT).show();
					}else{
						addComment();
					}					
				}
				
			}
		});
	}
	
	private void loadImage(){
		String url = convertToImageUrl();
		// A new ImageLoader backed by a fresh BitmapCache is built on every call. The 0, 0
		// resource IDs set no placeholder or error image, and 1000, 1000 cap the decoded size.
		imageLoader = new ImageLoader(mQueue, new BitmapCache());		
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageview, 0, 0);				
		imageLoader.get(url, listener, 1000, 1000);
	}
	
	/**
	 * Picks the image folder from the list page that opened this screen. For example, with the
	 * aqjx list and imgFile "a.jpg", the result is SERVER + "/mobi/Uploads/jtjs/aqjx/b/s_a.jpg".
	 * Any list other than aqjx or zsxc uses SERVER + "/u/a.jpg".
	 */
	private String convertToImageUrl(){
		String url =getIntent().getStringExtra("goto_url");
		if(url.equals(Constant.SERVER + "/mobi/list.php?a=jtjs-aqjx")){
			url = Constant.SERVER + "/mobi/Uploads/jtjs/aqjx/b/s_" + webNewsDetailBean.getData().get(0).getImgFile();			
		}else if(url.equals(Constant.SERVER + "/mobi/list.php?a=jtjs-zsxc")){
			url = Constant.SERVER + "/mobi/Uploads/jtjs/zsxc/b/s_" + webNewsDetailBean.getData().get(0).getImgFile();
		}else{
			url = Constant.SERVER + "/u/" + webNewsDetailBean.getData().get(0).getImgFile();
		}
		return url;		
	}
	
	private void addComment(){
		// The loading dialog is dismissed in both the success and the error listener, so it closes
		// however the request ends.
		final HkDialogLoading dialog = new HkDialogLoading(this);
		dialog.show();
		String url = Constant.SERVER + "/mobi/lib/clxx/clxx.php?Action=1";
		StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response);
                        String json = PraseJsonUtils.deleteFirstandLast(response);                        
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("TAG", volleyError.getMessage(), volleyError);
                        dialog.dismiss();
                        Toast.makeText(getBaseContext(), "当前网络不是很好，请稍后再试。", Toast.LENGTH_SHORT).show();                      
                    }
                }){
        	@Override
        	public Map<String, String> getHeaders() throws AuthFailureError {
        		Map<String, String> map = new HashMap<String, String>();
                // The stored PHP session is sent as the Cookie header, so the server can tie the
                // request to the logged-in user.
                map.put("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession());
                return map;
        	}       	
        };
        mQueue.add(stringRequest);		
	}
	
	/**
	 * Example: goto_url SERVER + "/mobi/list.php?a=jtjs-aqcs" with id "12" becomes SERVER +
	 * "/mobi/view.php?a=jtjs-aqcsxx&id=12". On error only a toast appears, and the views keep
	 * their layout text.
	 */
	private void loadNews(){	
		String id =getIntent().getStringExtra("mNewsId");
		String url =getIntent().getStringExtra("goto_url");
		url = ListURL2TextURL(url);
		url += "&id=" + id;
		StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response);
                        String json = PraseJsonUtils.deleteFirstandLast(response);
                        // The text is filled in before loadImage runs because the image URL is
                        // built from the same freshly parsed bean.
                        webNewsDetailBean = gson.fromJson(json, WebNewsDetailBean.class);
                        showInView();
                        loadImage();

                    }

					private void showInView() {
						// Title, date and content all come from data entry 0. The content first
						// passes through removeBadStr before it is shown.
						String str = PraseJsonUtils.removeBadStr(webNewsDetailBean.getData().get(0).getContent().toString());
						title.setText(webNewsDetailBean.getData().get(0).getTitle().toString());
						date.setText(webNewsDetailBean.getData().get(0).getDateTime().toString());
						content.setText(str);
						comment.setText(webNewsDetailBean.getCommentRows().toString());
					}
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("TAG", volleyError.getMessage(), volleyError);
                        Toast.makeText(getBaseContext(), "现在网络状况不是很好，请稍后再试。", Toast.LENGTH_SHORT).show();                    
                    }
                });
		mQueue.add(stringRequest);
	}

	// Maps a list page URL to its detail page URL; unknown URLs are returned unchanged
	public String ListURL2TextURL(String listURL){
		String textURL = listURL;
		// Removing the SERVER prefix makes the switch match on path and query alone. A null
		// listURL throws at replace.
		switch(listURL.replace(Constant.SERVER, "")){
			case "/mobi/list.php?a=jtjs-aqcs":
				textURL = Constant.SERVER + "/mobi/view.php?a=jtjs-aqcsxx";
				break;
			case "/mobi/list.php?a=jtjs-aqjx":
				textURL = Constant.SERVER + "/mobi/view.php?a=jtjs-aqjxxx";
				break;
			case "/mobi/list.php?a=jtjs-xcyh":
				textURL = Constant.SERVER + "/mobi/view.php?a=jtjs-xcyhxx";
				break;
			case "/mobi/list.php?a=jtjs-zsxc":
				textURL = Constant.SERVER + "/mobi/view.php?a=jtjs-zsxcxx";
				break;
		} 
		return textURL;	
	}
}
