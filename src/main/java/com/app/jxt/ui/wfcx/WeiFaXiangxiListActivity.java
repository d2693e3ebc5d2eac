/*
 * Shows the violation records for the id passed in the launching Intent and opens a detail screen
 * for a tapped row. onCreate sets up the custom title and the loading dialog, wires the
 * pull-to-refresh list, and then calls initStatus. initStatus fetches a status-name table, and its
 * callback calls loadNews, which fetches the records into array and installs a fresh MyAdapter.
 * Each row's status code picks a text colour and, through setStatus, a label looked up in the
 * table held in json. onResume and onRestart also call loadNews, so the records are requested
 * again whenever the screen returns to the foreground.
 */
package com.app.jxt.ui.wfcx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.bean.wfxx_data_bean0;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.util.MyPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiFaXiangxiListActivity extends Activity {
    private AutoListView listView;
    /**
     * Shared across rows: getView assigns it for each row and setStatus writes through it, so
     * setStatus is only meaningful when called from getView right after the holder is set.
     */
    private ViewHolder holder;
    private AQuery aq;
    private Dialog loadingDialog;
    private MyAdapter adapter;
    private TextView title;
    private String url;
    /**
     * Rows from the last successful record reply; stays null until one arrives.
     */
    private JSONArray array;
    /**
     * Set when the server reports no records and cleared in onResume; while it is true the adapter
     * reports zero rows and taps are ignored.
     */
    private boolean isNull;
    /**
     * Status table from initStatus, whose data array holds objects with id and name; it stays null
     * if that request fails, and then status labels are never filled.
     */
    private JSONObject json;
    private String myStatus;
    private static wfxx_data_bean0 wfxx_data_bean0;
    /**
     * Started by showLoadingDialog and stopped by dismissDialog, together with the dialog it
     * belongs to.
     */
    private AnimationDrawable loading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushApplication.addActivity(this);
        initTitle();
        initView();
        initStatus();
        // Rows 0 and array.length()+1 are not records, so position pos maps to array index pos -
        // 1; with 3 records, positions 1 to 3 open details and position 4 is ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                if (!isNull) {
                    if (pos != array.length() + 1) {
                        Intent intent = new Intent(WeiFaXiangxiListActivity.this, WeiFaChaKanActivity.class);
                        // Passes the same heading through to the detail screen.
                        intent.putExtra("title", getIntent().getStringExtra("title"));
                        try {
                            intent.putExtra("id", array.getJSONObject(pos - 1).getString("id"));
                            System.out.println(array.getJSONObject(pos - 1).getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initTitle() {
        // The window feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_wfcx_list);
        getWindow().setFeatureInt(
                Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_click);
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.click_image).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // The first record reply dismisses this dialog through dismissDialog.
        showLoadingDialog();
    }

    @Override
    protected void onRestart() {
        // onResume follows onRestart and calls loadNews as well, so returning to this screen sends
        // the record request twice.
        loadNews();
        super.onRestart();
    }

    private void initView() {
        listView = (AutoListView) findViewById(R.id.wfcx_listView);
        aq = new AQuery(this);
        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNews();
            }
        });
    }

    private void loadNews() {

        url = Constant.SERVER + "/v2/mobi/service.php?c=C2&id="
                + getIntent().getStringExtra("id") + "&refresh=1";
        // The launching Intent's id selects which records are returned; the request carries the
        // stored PHP session id as its Cookie header.
        aq.ajax(url,
                JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                            AjaxStatus status) {
                        // Runs on every reply, including null ones, so the spinner is removed as
                        // soon as any response arrives.
                        dismissDialog();
                        if (json != null) {
                            System.out.println(json);
                            try {
                                // An "s" of "1" means success, with the records in data; a result
                                // size is set only when there is at least one record.
                                if (json.getString("s").equals("1")) {
                                    if (json.getJSONArray("data").length() > 0) {
                                        listView.setResultSize(100);
                                    }

                                    array = json.getJSONArray("data");
                                    listView.setAdapter(new MyAdapter());
                                } else if (json.toString().contains("暂无")) {
                                    isNull = true;
                                    listView.setAdapter(new MyAdapter());
                                    listView.loadFull.setText("暂无违法信息,下拉可刷新数据");
                                    listView.setResultSize(0);
                                } else {
                                    // For any other reply, the first element of data is shown as
                                    // the message.
                                    Toast.makeText(
                                            getBaseContext(),
                                            json.getJSONArray("data").get(0)
                                                    .toString(),
                                            Toast.LENGTH_LONG).show();
                                }
                                // Skipped when a JSONException is thrown above, and never reached
                                // for a null reply.
                                listView.onRefreshComplete();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // ajaxStatus 网络状态
                            Toast.makeText(WeiFaXiangxiListActivity.this.aq.getContext(),
                                    "Error:" + status.getCode(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero before the first load and after an empty reply, so array is never read
            // while null.
            return isNull || array == null ? 0 : array.length();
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
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            // A new holder is created on every call, but for a recycled view it is replaced by the
            // one stored in the view's tag.
            holder = new ViewHolder();
            if (convertView == null) {
                view = View.inflate(WeiFaXiangxiListActivity.this, R.layout.list_item_weifaxiangxi, null);
                holder.tv_wfdm = (TextView) view.findViewById(R.id.tv_wfdm);
                holder.tv_wfdd = (TextView) view.findViewById(R.id.tv_wfdd);
                holder.tv_wfjf = (TextView) view.findViewById(R.id.tv_xiangxi_wfjf);
                holder.tv_wfsj = (TextView) view.findViewById(R.id.tv_wfsj);
                holder.tv_fkje = (TextView) view.findViewById(R.id.tv_xiangxi_fkje);
                holder.status = (TextView) view.findViewById(R.id.status_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // A missing key throws, and any fields after it in this row are left with their
                // previous text.
                holder.tv_wfdm.setText(array.getJSONObject(index).getString("WFXW"));
                holder.tv_wfdd.setText(array.getJSONObject(index).getString("WFDZ"));
                holder.tv_wfsj.setText(array.getJSONObject(index).getString("WFSJ"));
                holder.tv_fkje.setText(array.getJSONObject(index).getString("FKJE"));
                holder.tv_wfjf.setText(array.getJSONObject(index).getString("WFJF"));
                myStatus = array.getJSONObject(index).getString("status");
                Log.i("", "--------myStatus---->" + myStatus);
                // Codes 0, 1 and 2 map to red, blue and green. Any other code keeps the view's
                // current colour, which on a recycled row is the previous row's colour.
                switch (myStatus) {
                case "0":
                    holder.status.setTextColor(Color.RED);
                    break;
                case "1":
                    holder.status.setTextColor(Color.BLUE);
                    break;
                case "2":
                    holder.status.setTextColor(Color.GREEN);
                    break;
                }
                setStatus(myStatus);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Scans the status table linearly and writes the name of every entry whose id equals the code,
     * so the last match wins. If nothing matches or json is null, the text is left as it was.
     */
    private void setStatus(String status) {
        try {
            if (json != null) {
                for (int i = 0; i < json.getJSONArray("data").length(); i++) {
                    if (json.getJSONArray("data").getJSONObject(i).getString("id").equals(status)) {
                        holder.status.setText(json.getJSONArray("data").getJSONObject(i).getString("name"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The callback calls loadNews whether or not the table arrived, so the first record request
     * always follows this reply. json is assigned in the same UI-thread callback, before the
     * record reply can be handled.
     */
    private void initStatus() {
        AQuery aq0 = new AQuery(this);
        aq0.ajax(Constant.SERVER + "/v2/mobi/class.php?c=cl_wf_status",
                JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object,
                            AjaxStatus status) {
                        loadNews();
                        if (object != null) {
                            json = object;
                        }
                    }
                });
    }

    public class ViewHolder {
        TextView tv_wfdm;
        TextView tv_wfdd;
        TextView tv_wfjf;
        TextView tv_wfsj;
        TextView tv_fkje;
        TextView status;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the empty flag so the next reply can show records again, and drops old row views
        // before reloading.
        isNull = false;
        if (listView.getChildCount() > 0) {
            listView.removeAllViewsInLayout();
        }
        loadNews();
    }

    /**
     * 显示加载中对话框
     */
    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.text_loading));
    }

    /**
     * 弹出加载框
     */
    public void showLoadingDialog(String loadingStr) {
        // Dismisses any dialog that is already open, so repeated calls never stack dialogs.
        dismissDialog();// 防止重复
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        loadingDialog = builder.create();
        loadingDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog_view, null);
        ImageView loading_mark_iv = (ImageView) view.findViewById(R.id.loading_mark_iv);
        // The image's drawable must be an AnimationDrawable, otherwise this cast throws.
        loading = (AnimationDrawable) loading_mark_iv.getDrawable();

        // 设置自定义的布局文件
        loadingDialog.setContentView(view);
        Window dialogWindow = loadingDialog.getWindow();
        loadingDialog.setCanceledOnTouchOutside(false);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is square, two-thirds of the screen width on each side; a 1080 px wide screen
        // gives 720 x 720.
        lp.height = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
        lp.width = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
        dialogWindow.setAttributes(lp);

        loading.start();
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog is open, and nulls the field so later calls are no-ops. If
     * stopping or dismissing throws, the error is logged and the field keeps its value.
     */
    public void dismissDialog() {
        if (loadingDialog != null) {
            try {
                loading.stop();
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {
                Log.i("yyg", "去掉加载框有错。");
            }
        }
    }

}
