/*
 * Shows the comments for one article and lets the user post a new comment or reply to an existing
 * one. The article comes from intent extras "channelId", "id" and "title". loadComment replaces
 * the whole list with the first result set, and loadNextComment appends the next page as the user
 * scrolls. The send button posts either a top-level comment or a reply, depending on the shared
 * fields type and p, which an item click sets. Every post ends by refreshing the list, and the
 * list is reloaded on every resume.
 */
package com.app.jxt.activity;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.ggyw.CommentBean;
import com.app.jxt.util.MyPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity {

    /**
     * Next page number for loadNextComment. loadComment sends no page parameter and resets this to
     * 2, so the first scroll-load asks for page 2, then page 3, and so on.
     */
    private int count =2;
    private AQuery aq;
    private AutoListView listView;
    private List<CommentBean> list;
    private MyAdapter adapter;
    /**
     * The last non-null response body that loadComment received.
     */
    private JSONObject json;
    private Button send;
    private InputMethodManager imm;
    /**
     * Text copied from the input by cheakInfo, and sent as the "content" POST parameter.
     */
    private String content;
    private EditText et_content;
    /**
     * Send mode. 1 posts a top-level comment with parentId 0. 2 replies to the comment picked by
     * an item click. onItemClick sets it to 2, and it returns to 1 once a reply request is queued.
     */
    private int type = 1;
    /**
     * List-view position of the comment being replied to. The matching list index is p - 2.
     */
    private int p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushApplication.addActivity(this);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The order matters. init sets the content view, initData creates aq and listView from it,
        // and loadComment needs both.
        init();
        initData();
        loadComment();
    }





    private void init() {
        setContentView(R.layout.activity_comment);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        et_content = (EditText)findViewById(R.id.message);
        send = (Button)findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches build the same request and differ only in parentId: 0 here, or the
                // id of the clicked comment in the type 2 branch.
                if(type == 1){
                    System.out.println("http://203.0.113.10/v2/mobi/comment.php?c=1&channelId=" + getIntent().getStringExtra("channelId") + "&articleId=" + getIntent().getStringExtra("id") +  "&parentId=" + 0 + "&sourceId=1");
                if(cheakInfo(et_content.getText().toString())){
                    Map<String,String> param = new HashMap<String,String>();
                    param.put("content",content);
                    // Sends the text as a form parameter, with the stored PHP session as the
                    // Cookie header. Both request kinds use c=1, while the read requests use c=2.
                    aq.ajax(Constant.SERVER + "/v2/mobi/comment.php?c=1&channelId=" + getIntent().getStringExtra("channelId") + "&articleId=" + getIntent().getStringExtra("id") +  "&parentId=0" + "&sourceId=1", param ,JSONObject.class, new AjaxCallback<JSONObject>(){
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {
                            System.out.println(status.getCode());
                            if(json != null) {
                                System.out.println(json);
                                try {
                                    // "s" equal to "1" means success. Otherwise the first element
                                    // of "data" is compared with the text "not logged in" to
                                    // choose which failure toast to show.
                                    if (json.getString("s").equals("1")) {
                                        Toast.makeText(getBaseContext(), "评论成功", Toast.LENGTH_SHORT).show();

                                    } else {
                                        System.out.println(json.getJSONArray("data").get(0));
                                        if(json.getJSONArray("data").get(0).equals("not logged in")){
                                            Toast.makeText(getBaseContext(), "暂未登陆，请先登陆", Toast.LENGTH_LONG).show();
                                        }else{
                                            Toast.makeText(getBaseContext(), "评论失败，请稍后重试", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }finally {
                                    // This runs only when a body arrived, and it runs whether or
                                    // not the post succeeded, even after a JSONException. It
                                    // clears the input and refreshes the list.
                                    listView.onRefresh();
                                    et_content.setText("");
                                    listView.requestFocus();
                                }
                            }
                        }
                    }.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession())
                    );

                }
                }else if(type == 2 ){
                    System.out.println("http://203.0.113.10/v2/mobi/comment.php?c=1&channelId=" + getIntent().getStringExtra("channelId") + "&articleId=" + getIntent().getStringExtra("id") +  "&parentId=" + list.get(p-2).getId() + "&sourceId=1");
                    if(cheakInfo(et_content.getText().toString())){
                        Map<String,String> param = new HashMap<String,String>();
                        param.put("content",content);
                        // Example: a click at position 4 gives p = 4, so the reply's parentId is
                        // list.get(2).getId().
                        aq.ajax(Constant.SERVER + "/v2/mobi/comment.php?c=1&channelId=" + getIntent().getStringExtra("channelId") + "&articleId=" + getIntent().getStringExtra("id") +  "&parentId=" + list.get(p-2).getId() + "&sourceId=1", param ,JSONObject.class, new AjaxCallback<JSONObject>(){
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                System.out.println(status.getCode());
                                if(json != null) {
                                    System.out.println(json);
                                    try {
                                        if (json.getString("s").equals("1")) {
                                            Toast.makeText(getBaseContext(), "评论成功", Toast.LENGTH_SHORT).show();

                                        } else {
                                            Toast.makeText(getBaseContext(), "评论失败，请稍后重试", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }finally {
                                        listView.onRefresh();
                                        et_content.setText("");
                                        listView.requestFocus();
                                    }
                                }
                            }
                        }.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession())
                        );
                        // This is set right after the request is queued, before its callback runs.
                        // The next send is top-level unless another comment is clicked.
                        type = 1;

                    }
                }
            }
        });



    }

    private void initData() {



        aq = new AQuery(this);
        listView = (AutoListView)findViewById(R.id.comment_listView);
        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComment();
            }
        });
        listView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadNextComment();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("position:" + position);
                // Position 1 is the title row and list.size()+2 lies past the last comment. With 3
                // comments, positions 2 to 4 map to list indexes 0 to 2, while 1 and 5 are
                // ignored.
                if(position != 1 && position != list.size()+2){//防止点击标题栏取得list无数据而崩溃
                    et_content.requestFocus();
                    // The "@ nickname" prefix stays in the field, so it becomes part of the text
                    // that is sent.
                    et_content.setText("@ " + list.get(position - 2).getNickname());
                    type = 2;
                    p = position;

                }
            }
        });

    }

    private void loadComment(){
        // First-page read. Unlike the other requests, it is sent without the Cookie header.
        aq.ajax(Constant.SERVER + "/v2/mobi/comment.php?c=2&channelId="+ getIntent().getStringExtra("channelId") + "&articleId="+ getIntent().getStringExtra("id"), JSONObject.class, new AjaxCallback<JSONObject>(){

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if(jsonObject !=null){
                    System.out.println(url);
                    System.out.println(jsonObject);
                    json = jsonObject;
                    try {
                        // The list and adapter are replaced only when "s" is "1". Any other
                        // response leaves the old rows on screen.
                        if(json.getString("s").equals("1")){
                            adapter = new MyAdapter();
                            list = json2List(jsonObject);
                            count = 2;
                            listView.setPageSize(20);
                            listView.setAdapter(adapter);
                            // The result size is the number of items in this response, compared
                            // against a page size of 20.
                            listView.setResultSize(json.getJSONArray("data").length());
                            if(json.getJSONArray("data").length() == 0){
                                listView.loadFull.setText("暂无评论");
                                listView.footer.setBackgroundColor(Color.WHITE);
                            }else{
                                listView.loadFull.setText("已加载全部");
                                listView.footer.setBackgroundColor(Color.WHITE);
                            }
                            listView.onRefreshComplete();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private  void loadNextComment(){
        // The post-increment puts the current page into the URL and then advances count, even if
        // the request later fails.
        aq.ajax(Constant.SERVER + "/v2/mobi/comment.php?c=2&channelId=" + getIntent().getStringExtra("channelId") + "&articleId=" + getIntent().getStringExtra("id") + "&page=" + count++, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (jsonObject != null) {
                    System.out.println(jsonObject);
                    // Appends to the list that an earlier successful loadComment created. The
                    // response is parsed a second time only to count the new items.
                    list.addAll(json2List(jsonObject));
                    listView.setResultSize(json2List(jsonObject).size());
                    adapter.notifyDataSetChanged();

                    listView.onLoadComplete();
                }
            }
        }.header("Cookie",MyPreference.getInstance(getBaseContext()).getPhpSession()));
    }

    /**
     * The argument is only printed. The method copies the current input into content and returns
     * true for every input, so every send goes ahead, even with empty text.
     */
    private boolean cheakInfo(String info){
        System.out.println(info);
        content = et_content.getText().toString();
        return true;
    }
    /*
    * 将jsonobject 转换为 List
    * */
    private List<CommentBean> json2List(JSONObject object){
        // The list is created as the first step in the try, so a JSONException midway returns the
        // comments parsed before the failing element instead of null.
        List<CommentBean> list = null;
        try {
            list = new ArrayList<>();
            JSONArray array = object.getJSONArray("data");
            for(int i = 0;i < array.length();i++){
                CommentBean comment =  new CommentBean();
                comment.setContent(array.getJSONObject(i).getString("content"));
                comment.setTime(array.getJSONObject(i).getString("time"));
                comment.setNickname(array.getJSONObject(i).getJSONObject("user").getString("nickname"));
                comment.setId(array.getJSONObject(i).getString("id"));
                comment.setUser_acatar(array.getJSONObject(i).getJSONObject("user").getString("avatar"));
                // Example: content "hi" with quote "5", and quoteData nickname "A" and content
                // "x", yields content "hi || ", quote name "A" and quote content ":x".
                if(!array.getJSONObject(i).getString("quote").equals("0")){
                    comment.setContent(array.getJSONObject(i).getString("content") + " || ");
                    comment.setQuoteData_nickname(array.getJSONObject(i).getJSONObject("quoteData").getString("nickname"));
                    comment.setQuoteData_content(":" + array.getJSONObject(i).getJSONObject("quoteData").getString("content"));
                }else{
                    // Empty strings make sure a reused row shows no leftover quote from another
                    // comment.
                    comment.setQuoteData_nickname("");
                    comment.setQuoteData_content("");
                }
                list.add(comment);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so a fresh start loads the comments twice. Returning
        // to this screen reloads them again.
        loadComment();
    }

    /**
     * Row 0 is the article title, and row i shows list.get(i - 1). The adapter reads the list
     * field directly, so loadComment assigns list before calling setAdapter.
     */
    class MyAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            // Example: 3 comments give 4 rows, one title and three comments.
            return list.size() + 1;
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
            View view = null;
            // The title row is inflated fresh each time and never takes a recycled view.
            if(position == 0){
                view = View.inflate(getBaseContext(), R.layout.list_item_comment_title, null);
                AQuery aqTitle = new AQuery(view);
                aqTitle.id(R.id.wv_title).text(getIntent().getStringExtra("title"));
            }else {

                    // A recycled view is reused only if it is a RelativeLayout. Otherwise the
                    // comment layout is inflated.
                    if (convertView != null && convertView instanceof RelativeLayout) {
                        view = convertView;
                    } else {
                        view = View.inflate(getBaseContext(), R.layout.list_item_comment, null);
                    }
                AQuery aqComment = new AQuery(view);
                aqComment.id(R.id.tv_name).text(list.get(position-1).getNickname());
                aqComment.id(R.id.tv_time).text(list.get(position-1).getTime());
                aqComment.id(R.id.tv_content).text(list.get(position-1).getContent());
                // The avatar URL is the server's avatar upload path followed by the file name from
                // the comment.
                aqComment.id(R.id.iv_tx).image(Constant.SERVER + "/v2/file/image/upload/avatar/" + list.get(position-1).getUser_acatar());
                aqComment.id(R.id.tv_quote_content).text(list.get(position-1).getQuoteData_content());
                aqComment.id(R.id.tv_quote_name).text(list.get(position - 1).getQuoteData_nickname());
                }
            return view;

        }
    }

}
