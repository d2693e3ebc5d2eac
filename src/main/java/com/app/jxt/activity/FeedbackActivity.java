/*
 * Shows a help screen of question-and-answer rows, where tapping a row toggles its answer, and
 * sends user feedback to the server. The rows come from the static MemberFragmentActivity.list,
 * which must be filled before this screen opens. The "fankui" control opens MyInfoActivity with
 * extra "number" set to "6". sendfeedback URL-encodes the message and sends it as a GET query
 * through a Volley queue, carrying the PHP session cookie.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.app.jxt.R;
import com.app.jxt.bean.FAQ;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.wo.MemberFragmentActivity;
import com.app.jxt.util.MyPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//帮助与反馈
public class FeedbackActivity extends Activity {
    private List<FAQ> list = new ArrayList<FAQ>();
    private ListView lv;
    private int visibility;
    private EditText et;
    private String message;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushApplication.addActivity(this);

        // The Volley queue is created once per activity and used by every feedback request.
        mQueue = Volley.newRequestQueue(getBaseContext());
        // initTitle must come first, because requestWindowFeature is allowed only before
        // setContentView, and initView looks up views from that layout.
        initTitle();
        initView();

    }


    private void initView() {


        AQuery aq = new AQuery(this);
        aq.id(R.id.fankui).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, MyInfoActivity.class);
                intent.putExtra("number", "6");
                FeedbackActivity.this.startActivity(intent);
            }
        });
        lv = (ListView) findViewById(R.id.ll1);
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up tv33 in the whole activity view tree, not in the clicked row, so it
                // hides the first matching view found there.
                TextView tv2 = (TextView) FeedbackActivity.this.findViewById(R.id.tv33);
                tv2.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_feedback);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);

        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("帮助与反馈");
        findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Size and data both come from the static MemberFragmentActivity.list, not from this
            // activity's own list field.
            return MemberFragmentActivity.list.size();
        }

        @Override
        public Object getItem(int position) {
            return MemberFragmentActivity.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void show() {
            findViewById(R.id.tv2).setVisibility(View.VISIBLE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Each row is inflated fresh without using convertView, so an expanded answer goes
            // back to its layout default when the row is scrolled off and rebuilt.
            view = View.inflate(getBaseContext(), R.layout.answer_item,
                    null);
            final RelativeLayout rl = (RelativeLayout) view
                    .findViewById(R.id.rl);
            final TextView tv2 = (TextView) view.findViewById(R.id.tv33);
            visibility = tv2.getVisibility();
            // Toggles this row's answer between VISIBLE and GONE. The final tv2 reference ties
            // each listener to its own row.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv2.getVisibility() != View.VISIBLE) {
                        tv2.setVisibility(View.VISIBLE);
                    } else {
                        tv2.setVisibility(View.GONE);
                    }

                }
            });

            TextView tv1 = (TextView) view.findViewById(R.id.textView1);
            tv1.setText(MemberFragmentActivity.list.get(position).getTitle());
            tv2.setText(MemberFragmentActivity.list.get(position).getContent());
            return view;
        }

    }

    private MyAdapter adapter;

    public void sendfeedback(View view) {
        message = et.getText().toString();


        if (message != null) {
            try {
                // UTF-8 URL encoding lets spaces and non-ASCII text travel in the query string. If
                // encoding throws, the raw text is used.
                message = URLEncoder.encode(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = Constant.SERVER + "/mobi/user_yjfk.php?content=" + message;
            // The two-listener StringRequest constructor issues a GET. Any response counts as
            // success: it shows the thank-you toast and clears the input.
            StringRequest stringRequest = new StringRequest(url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("TAG", response);
                            Toast.makeText(getBaseContext(), "感谢您积极反馈意见！", Toast.LENGTH_SHORT).show();
                            et.setText("");
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);

                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession());
                    return headers;
                }
            };
            mQueue.add(stringRequest);

        } else {
            Toast.makeText(getBaseContext(), "请输入提交问题", Toast.LENGTH_LONG).show();
        }
    }


}
