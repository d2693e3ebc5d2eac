/*
 * Lets the user pick a driver's licence to apply to the violation whose id came in the launching
 * Intent. loadData fetches the licence list into array, and the adapter shows each entry's XM
 * name. Tapping a row sends a request that combines the violation id with the chosen licence id.
 * On success it opens ShengChengChuJueSHUActivity with both ids and the row's tel value, then
 * closes this screen. The title-bar button opens AddIDcardActivity for a result, and an OK result
 * reloads the list, as pull-to-refresh does.
 */
package com.app.jxt.ui.wfcx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.jzxx.AddIDcardActivity;
import com.app.jxt.util.MyPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XuanZeJiaZhaoActivity extends Activity {

    private AutoListView listView;
    private AQuery aq;
    private TextView title;
    /**
     * Licence rows from the last successful load; null until then.
     */
    private JSONArray array;
    /**
     * The tel value of the tapped row, forwarded to the next screen.
     */
    private String phone;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushApplication.addActivity(this);
        initTitle();
        initView();
        loadData();
        // The dialog is created after loadData has been sent and is used only by row taps.
        pd = new ProgressDialog(this);
        pd.setMessage("正在加载中。。。");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                    long id) {
                // As with the list header and footer, position pos maps to array index pos - 1;
                // with 2 licences, positions 1 and 2 act and position 3 is ignored.
                if (position != array.length() + 1) {
                    try {
                        // Shown before the request is sent and dismissed in the reply callback.
                        pd.show();
                        phone = array.getJSONObject(position - 1).getString("tel");
                        System.out.println("http://203.0.113.10/v2/mobi/punish.php?c=&wf_id="
                                        + getIntent().getStringExtra("id") + "&jz_id＝"
                                        + array.getJSONObject(position - 1).getString("id"));
                        // Uses the session cookie and the same two ids that are later passed on to
                        // the next screen.
                        aq.ajax(Constant.SERVER + "/v2/mobi/punish.php?c=5&wf_id="
                                        + getIntent().getStringExtra("id") + "&jz_id="
                                        + array.getJSONObject(position - 1).getString("id"),
                                JSONObject.class,
                                new AjaxCallback<JSONObject>() {
                                    @Override
                                    public void callback(String url, JSONObject json,
                                            AjaxStatus status) {
                                        System.out.println(url);
                                        if (json != null) {
                                            System.out.println("json:" + json);
                                            try {
                                                // Only an "s" of "1" moves forward; any other reply
                                                // stays on this screen with a message.
                                                if (json.getString("s").equals(
                                                        "1")) {
                                                    pd.dismiss();
                                                    Intent intent = new Intent(XuanZeJiaZhaoActivity.this, ShengChengChuJueSHUActivity.class);
                                                    // This extra holds only the query fragment with both
                                                    // ids, beginning with &wf_id=, not a full address.
                                                    intent.putExtra("url", "&wf_id=" + getIntent().getStringExtra("id") + "&jz_id=" + array.getJSONObject(position - 1).getString("id"));
                                                    System.out.println("url==================================" + url);
                                                    intent.putExtra("phone", phone);
                                                    startActivity(intent);
                                                    // Closing the picker means that leaving the next
                                                    // screen skips this one.
                                                    finish();
                                                } else {
                                                    pd.dismiss();
                                                    // Shows the data array's JSON text with its first
                                                    // two and last two characters removed; for ["abc"]
                                                    // (7 characters), substring(2, 5) gives abc.
                                                    Toast.makeText(
                                                            getBaseContext(),
                                                            json.getJSONArray(
                                                                    "data")
                                                                    .toString()
                                                                    .substring(
                                                                            2,
                                                                            json.getJSONArray(
                                                                                    "data")
                                                                                    .toString()
                                                                                    .length() - 2),
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                    System.out.println();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // A null reply, which covers network failures, gets a
                                            // fixed message.
                                            pd.dismiss();
                                            Toast.makeText(getBaseContext(),
                                                    "数据获取失败请稍后重试", Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    }
                                }.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void initTitle() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_news_list_view);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar_add_jz);
        // This local variable shadows the title field, so the field stays null.
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.click_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Marks the caller for AddIDcardActivity with the value xuanzejiazhao.
                intent.putExtra("come", "xuanzejiazhao");
                intent.setClass(XuanZeJiaZhaoActivity.this, AddIDcardActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        title.setText("选择驾照");
        findViewById(R.id.click_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.back)).setText("暂无可用驾照，请您添加");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload, and in that case data must be non-null. The returned
        // id is read but the whole list is fetched again.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("id");
            loadData();
        }
    }

    private void initView() {
        listView = (AutoListView) findViewById(R.id.customListView1);
        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // There is no paging, so a load-more request does nothing.
        listView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // 不做分页加载
            }
        });

    }

    private void loadData() {
        // Replaces aq on every load, and row taps send their requests through the newest instance.
        aq = new AQuery(getBaseContext());
        aq.ajax(Constant.SERVER + "/v2/mobi/service.php?c=A4",
                JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                            AjaxStatus status) {
                        if (json != null) {
                            System.out.println(json);
                            try {
                                if (json.getString("s").equals("1")) {
                                    // A result size is set only when fewer than 10 licences come
                                    // back.
                                    if (json.getJSONArray("data").length() < 10) {
                                        listView.setResultSize(101);
                                    }
                                    array = json.getJSONArray("data");
                                    listView.setAdapter(new MyAdapter());
                                    // Reached only on success; other replies leave the list as it
                                    // was with no message.
                                    listView.onRefreshComplete();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getBaseContext(),
                                    "暂无数据，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The adapter is installed only after array is set, so array is non-null here.
            return array.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For a recycled view this holder is discarded in favour of the one in the tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(XuanZeJiaZhaoActivity.this, R.layout.list_item_xuanzejiazhao,
                        null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView
                        .findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Each row shows only the XM field; a missing key leaves the previous text in
                // place.
                holder.textView.setText(array.getJSONObject(position).getString(
                        "XM"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    class ViewHolder {
        TextView textView;
    }
}
