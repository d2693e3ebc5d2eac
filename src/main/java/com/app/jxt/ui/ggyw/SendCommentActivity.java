/*
 * Lets the user write a comment and send it to the comment endpoint through AQuery. initTitle
 * builds the custom title bar from the "title" extra and wires the back button and the send
 * button. On send, cheakInfo copies the edit text into the content field. That field is then
 * posted as the "content" parameter, with channelId, id and parentId from the intent in the query
 * and the stored PHP session as the cookie. Any reply that parses as JSON closes the screen.
 */
package com.app.jxt.ui.ggyw;

import com.app.jxt.Constant;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.util.MyPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCommentActivity extends Activity {
	private Button click_btn ;
	private EditText et_content;
	private TextView title;
	private AQuery aq;
	private String content;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		initTitle();
	}

	private void initTitle() {
		// The custom title feature must be requested before setContentView, and setFeatureInt only
		// works after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_sendcomment);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				SendCommentActivity.this.finish();
			}
		});
        // 评论输入与发送
        et_content = (EditText) findViewById(R.id.editText1);
        aq = new AQuery(this);
        click_btn = (Button) findViewById(R.id.click_btn);
        click_btn.setVisibility(View.VISIBLE);
        click_btn.setText("评论");
        click_btn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				System.out.println("http://203.0.113.10/v2/mobi/comment.php?c=1&channelId="+getIntent().getStringExtra("channelId")+"&articleId="+getIntent().getStringExtra("id")+"&parentId="+getIntent().getStringExtra("parentId")+"&sourceId=1");
				// cheakInfo must run first because it fills the content field that the params map
				// reads.
				if(cheakInfo(et_content.getText().toString())){
					Map<String, String> params = new HashMap<String, String>();
					params.put("content", content);
					// Passing a params map makes AQuery send a POST. Any missing extra is
					// concatenated into the query as the text "null".
					aq.ajax(Constant.SERVER + "/v2/mobi/comment.php?c=1&channelId="+getIntent().getStringExtra("channelId")+"&articleId="+getIntent().getStringExtra("id")+"&parentId="+getIntent().getStringExtra("parentId")+"&sourceId=1",params, JSONObject.class,new AjaxCallback<JSONObject>(){
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
							System.out.println(status.getCode());
							// With a null reply there is no toast and the screen stays open, so
							// the user can retry.
							if(json != null){
								System.out.println(json);
								try {
									if(json.getString("s").equals("1")){
										Toast.makeText(getBaseContext(),"评论成功" , Toast.LENGTH_SHORT).show();	
									}else{
										Toast.makeText(getBaseContext(), "评论失败，请稍后重试", Toast.LENGTH_LONG).show();
									}					
								} catch (JSONException e) {					
									e.printStackTrace();											
								}finally {
									// 关闭页面
									SendCommentActivity.this.finish();
								}
							}
						}
					}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
				}
			}

		
		});	
	}

	/**
	 * The argument is only printed; the content field is read straight from et_content. It returns
	 * true every time, so any text, including empty text, is sent.
	 */
	private boolean cheakInfo(String content){
		System.out.println(content);
		this.content = et_content.getText().toString();
		return true;
	}

}
