/*
 * Runs the first step of password recovery. It sends the entered login id to the server, then on
 * success opens SelectFindType with that id and the account's security question. AQuery calls
 * nextstep and jsonCallback by name through reflection, so both must stay public with their
 * current names and parameter types. Both the back key and the title-bar back button return to
 * MemberFragmentActivity and close this screen.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.wo.MemberFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends Activity {

    private AQuery aq;
    private static final String ZEARO = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushApplication.addActivity(this);
        // initTitle calls requestWindowFeature, which is only allowed before setContentView, so it
        // must run before any view lookup.
        initTitle();
        aq = new AQuery(this);
        aq.id(R.id.findpsw_button).clicked(this, "nextstep");
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_find_password);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar_click);
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("找回密码");

        findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent t= new Intent(FindPasswordActivity.this, MemberFragmentActivity.class);
                startActivity(t);
                finish();
            }
        });
    }

    public void nextstep(View view){
        String find_id = aq.id(R.id.findpsw_editText).getText().toString();
        String url = Constant.SERVER + "/v2/mobi/findpass.php?c=1&login_id=" +find_id;
        System.out.println(url);
        // AQuery delivers the response to the public jsonCallback method on this object.
        aq.ajax(url, JSONObject.class, this, "jsonCallback");
    }
    public void jsonCallback(String url, JSONObject json, AjaxStatus status){

        if(json != null){
            System.out.println(json);
            try {
                // On "s" equal to "1", the first element of "data" supplies the question.
                if(json.getString("s").equals("1")){
                        Intent intent = new Intent();
                        intent.setClass(FindPasswordActivity.this, SelectFindType.class);
                        intent.putExtra("find_id", aq.id(R.id.findpsw_editText).getText().toString());
                        intent.putExtra("question", json.getJSONArray("data").getJSONObject(0).getString("question"));
                        startActivity(intent);
                        FindPasswordActivity.this.finish();

                }else{
                    // Strips the two characters at each end of the array's JSON text. Example:
                    // ["abc"] is 7 characters, and substring(2, 5) gives abc.
                    Toast.makeText(getBaseContext(), json.getJSONArray("data").toString().substring(2, json.getJSONArray("data").toString().length() - 2),Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getBaseContext(), "网络错误，请稍后重试",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tuichu();
        }
        // Returns false for every key, so it never consumes the event and the default handling
        // still runs.
        return false;
    }

    private void tuichu() {
        Intent t= new Intent(FindPasswordActivity.this, MemberFragmentActivity.class);
        startActivity(t);
        finish();
    }

}
