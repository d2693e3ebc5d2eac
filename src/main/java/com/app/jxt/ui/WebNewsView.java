/*
 * Shows one news item, with its title, date, body text and picture. onCreate builds a Volley queue
 * and a Gson instance, sets the layout without a title bar, binds the views and starts loadNews.
 * loadNews turns the list address from the "goto_url" extra into a detail address and adds the
 * "mNewsId" extra. Its response is parsed into webNewsDetailBean, which fills the text views from
 * the first data entry and only then starts the image load. The image address depends on both that
 * same list address and the parsed bean, so loadImage must not run before the response arrives.
 */
package com.app.jxt.ui;

import com.app.jxt.Constant;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.app.jxt.bean.WebNewsDetail;
import com.app.jxt.bean.WebNewsDetailBean;
import com.app.jxt.util.BitmapCache;
import com.app.jxt.util.MyPreference;
import com.app.jxt.util.PraseJsonUtils;
import com.app.jxt.view.HkDialogLoading;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class WebNewsView extends Activity {

	// 初始化变量
	private ImageButton ib_comment;
	private ImageButton ib_return;
	private ImageButton ib_share;
	private EditText ed_comment;
	private Button bt_comment;

	// 声明新闻内容
	private TextView title;
	private TextView date;
	private ImageView imageview;
	private TextView content;
	private TextView comment;
	
	// Volley请求变量
	private RequestQueue mQueue;
	// 图片加载变量
	private ImageLoader imageLoader;
	// json解析变量
	private Gson gson;
	/**
	 * Holds an empty bean until the detail response replaces it, and convertToImageUrl reads
	 * getData().get(0) from it, so it must have been filled by then.
	 */
	private WebNewsDetailBean webNewsDetailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getBaseContext());
		webNewsDetailBean=new WebNewsDetailBean();
		gson = new Gson();

		// requestWindowFeature must come before setContentView, and findViewById in initView needs
		// the content view already set, so these two calls keep this order.
		initTitle();
		initView();
		// Only queues the request; the views are filled later in the response callback on the main
		// thread.
		loadNews();
		
		showCommentView();
	}

	private void showCommentView() {
		
	}

	private void initTitle() {
		//去掉自带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_news_view);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.wv_title);
		date = (TextView) findViewById(R.id.wv_date);
		ib_return = (ImageButton) findViewById(R.id.ib_return);
		ib_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageview = (ImageView) findViewById(R.id.wv_imageView1);
		content = (TextView) findViewById(R.id.wv_content);
	}

	private void loadImage() {
		String imageUrl = convertToImageUrl();
		// A new loader and BitmapCache are made on each call. Passing 0 for the default and error
		// images means no placeholder is set. Images larger than 1000 by 1000 are scaled down.
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageview, 0, 0);
		imageLoader.get(imageUrl, listener, 1000, 1000);
	}

	private String convertToImageUrl() {
		// The "goto_url" extra must be present, since equals is called on it directly.
		String keyword=getIntent().getStringExtra("goto_url");
		String url="";
		// For example, with this list address and an imgFile of "a.jpg" the result is SERVER +
		// "/mobi/Uploads/jtjs/aqjx/b/s_a.jpg". Any unmatched list gives SERVER + "/u/a.jpg".
		if(keyword.equals(Constant.SERVER + "/mobi/list.php?a=jtjs-aqjx")){
			url = Constant.SERVER + "/mobi/Uploads/jtjs/aqjx/b/s_"
					+ webNewsDetailBean.getData().get(0).getImgFile();
		}else if(keyword.equals(Constant.SERVER + "/mobi/list.php?a=jtjs-zsxc")){
			 url = Constant.SERVER + "/mobi/Uploads/jtjs/zsxc/b/s_"
					+ webNewsDetailBean.getData().get(0).getImgFile();
		}else{
			 url = Constant.SERVER + "/u/"+webNewsDetailBean.getData().get(0).getImgFile();
		}
		return url;
		
	}

	private void addComment() {
		final HkDialogLoading dialog = new HkDialogLoading(this);
		dialog.show();
		String url = Constant.SERVER + "/mobi/lib/clxx/clxx.php?Action=1";
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						String jsonString = PraseJsonUtils
								.deleteFirstandLast(response);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						Toast.makeText(getBaseContext(), "当前网络不是很好，请稍后再试。", Toast.LENGTH_SHORT)
								.show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Cookie", MyPreference.getInstance(getBaseContext())
						.getPhpSession());
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	private void loadNews() {
		String mNewsId =getIntent().getStringExtra("mNewsId");
		String url = getIntent().getStringExtra("goto_url");
		// For example, SERVER + "/mobi/list.php?a=jtjs-aqcs" with id 42 becomes SERVER +
		// "/mobi/view.php?a=jtjs-aqcsxx&id=42". An unknown list address keeps its own query and
		// gets "&id=" appended.
		url=ListURL2TextURL(url);
		url+="&id="+mNewsId;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						// The string returned by deleteFirstandLast, not the raw response, is what
						// Gson parses.
						String jsonString = PraseJsonUtils
								.deleteFirstandLast(response);
						webNewsDetailBean = gson.fromJson(jsonString,
								WebNewsDetailBean.class);

						showInView();
						loadImage();
					}

					private void showInView() {
						// Only the body goes through removeBadStr. The title and date are shown as
						// received, and all three come from the first data entry.
						String realContent=PraseJsonUtils.removeBadStr(webNewsDetailBean.getData().get(0).getContent().toString());
						title.setText(webNewsDetailBean.getData().get(0)
								.getTitle().toString());
						date.setText(webNewsDetailBean.getData().get(0)
								.getDateTime().toString());
						content.setText(realContent);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						Toast.makeText(getBaseContext(), "现在网络状况不是很好，请稍后再试。", Toast.LENGTH_SHORT)
								.show();
					}
				});
		mQueue.add(stringRequest);
	}

	/**
	 * 将列表页地址转换为对应的详情页地址，未知地址原样返回。
	 */
	public String ListURL2TextURL(String URL2List) {
		String URL2Text = "";
		URL2Text = URL2List;
		// The server prefix is stripped before matching, so only the path and query decide the
		// case. The input must not be null, because a String switch on null throws.
		switch (URL2List.replace(Constant.SERVER, "")) {
		case "/mobi/list.php?a=jtjs-aqcs":
			URL2Text = Constant.SERVER + "/mobi/view.php?a=jtjs-aqcsxx";
			break;
		case "/mobi/list.php?a=jtjs-aqjx":
			URL2Text = Constant.SERVER + "/mobi/view.php?a=jtjs-aqjxxx";
			break;
		case "/mobi/list.php?a=jtjs-xcyh":
			URL2Text = Constant.SERVER + "/mobi/view.php?a=jtjs-xcyhxx";
			break;
		case "/mobi/list.php?a=jtjs-zsxc":
			URL2Text = Constant.SERVER + "/mobi/view.php?a=jtjs-zsxcxx";
			break;
		default:
			break;
		}
		return URL2Text;
	}
}
