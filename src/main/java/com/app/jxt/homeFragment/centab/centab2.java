/*
 * Shows a server web page inside a tab fragment, with a progress indicator and a tap-to-retry
 * image for when loading fails. onCreate builds the view once, sets up a main-thread Handler that
 * switches between progress and retry image, and starts async_web. async_web downloads the page
 * with AQuery and loads the HTML into the WebView. Tapping the retry image calls async_web again;
 * while offline it first shows progress for one second through a Timer. Page script can call
 * JavaScriptInterface to open WebZSSCActivity or check the login state.
 */
package com.app.jxt.homeFragment.centab;

import com.app.jxt.Constant;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.app.jxt.R;
import com.app.jxt.activity.WebZSSCActivity;
import com.app.jxt.ui.ProgressBarItem;
import com.app.jxt.ui.wo.MemberFragmentActivity;
import com.app.jxt.util.MyPreference;
import com.app.jxt.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class centab2 extends Fragment
{
    private View cenView2;// 栏目父容器
    private AQuery aq;
    private WebView webView;
    private Handler handler;
    private Timer timer;
    private ProgressBarItem progressBarItem;
    long now, before;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated once, here, and onCreateView returns this same instance each time;
        // cent_tab_main only supplies layout parameters because attachToRoot is false.
        cenView2 = inflater.inflate(R.layout.activity_home_ctab2, (ViewGroup) getActivity().findViewById(R.id.cent_tab_main), false);

        webView = (WebView) cenView2.findViewById(R.id.webZs4s);
        RelativeLayout rl = (RelativeLayout) cenView2.findViewById(R.id.rl2);
        // The layout is shared with the other tabs, and each tab reveals its own section; this one
        // shows rl2.
        rl.setVisibility(View.VISIBLE);
        aq = new AQuery(getActivity(), cenView2);
        // The Handler is created on the main thread, so messages posted from the Timer thread are
        // handled where views may be touched. What 1 swaps the retry image for progress; what 2
        // swaps back, shows a connection-failure toast and cancels the timer.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 1:
                    ((ImageView) cenView2.findViewById(R.id.webImage)).setVisibility(View.GONE);
                    progressBarItem.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    progressBarItem.setVisibility(View.GONE);
                    ((ImageView) cenView2.findViewById(R.id.webImage)).setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "网络连接失败，请检查一下网络设置", Toast.LENGTH_LONG).show();
                    timer.cancel();
                default:
                    break;
                }

            }
        };


        async_web();
        progressBarItem = (ProgressBarItem) cenView2.findViewById(R.id.myloading_item_id);
        // With neither a network nor a Wi-Fi connection, the retry image shows at once and
        // progress is hidden, while the request started above still runs.
        if (!Utils.isNetworkConnected(getActivity()) && !Utils.isWifiConnected(getActivity()))
        {
            aq.id(R.id.webImage).visibility(View.VISIBLE);
            progressBarItem.setVisibility(View.GONE);
        }

        ((ImageView) cenView2.findViewById(R.id.webImage)).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Online, progress replaces the retry image. Offline, message 1 shows progress,
                // and 1000 ms later the Timer posts message 2 to bring the image back. In both
                // cases async_web is retried.
                if (Utils.isNetworkConnected(getActivity()) || Utils.isWifiConnected(getActivity()))
                {
                    aq.id(R.id.webImage).visibility(View.GONE);
                    progressBarItem.setVisibility(View.VISIBLE);
                } else
                {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    timer = new Timer();
                    timer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    }, 1000);

                }
                async_web();
            }
        });

        // Sleeps one second on a background thread, then stores the current time in now.
        new Thread()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(1000);
                    now = System.currentTimeMillis();//获取系统时间
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * On success, installs a WebViewClient, enables JavaScript, exposes JavaScriptInterface as
     * InterfaceWebView and loads the fetched HTML. On failure it only hides progress and shows the
     * retry image.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void async_web()
    {
        // The suffix is added to whatever the agent currently is, so each call, including every
        // retry, appends another copy.
        String MOBILE_AGENT = webView.getSettings().getUserAgentString() + " WebView";
        webView.getSettings().setUserAgentString(MOBILE_AGENT);
        aq.id(R.id.webZs4s).visible();
        String path1 = Constant.SERVER + "/v2/webview/m/#cysc_index";
        // AQuery may answer from a cached copy no older than 5000 ms instead of making a new
        // request.
        long expire = 5000;
        aq.ajax(path1, String.class, expire, new AjaxCallback<String>()
        {
            @Override
            public void callback(String url, String html, AjaxStatus status)
            {
                // html is null when the request failed: the retry image shows
                if (html == null)
                {
                    progressBarItem.setVisibility(View.GONE);
                    aq.id(R.id.webImage).visibility(View.VISIBLE);
                    return;
                }
                AQUtility.debug("file length:" + html.length());
                WebView wv = aq.id(R.id.webZs4s).getWebView();
                wv.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public void onPageStarted(WebView view, String url,
                                              Bitmap favicon)
                    {

                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url)
                    {

                        super.onPageFinished(view, url);
                        // Progress and the retry image are hidden only once the page has finished
                        // loading.
                        progressBarItem.setVisibility(View.GONE);
                        aq.id(R.id.webImage).visibility(View.GONE);
                    }
                });
                wv.getSettings().setJavaScriptEnabled(true);
                wv.addJavascriptInterface(new JavaScriptInterface(getActivity()), "InterfaceWebView");
                // The request URL serves as base URL, so relative links and scripts in the HTML
                // resolve against the server.
                wv.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
            }
        });
    }

    /**
     * Page script calls these methods through the InterfaceWebView object. They run on a WebView
     * thread rather than the UI thread, and they use the fragment's getActivity and startActivity.
     */
    public class JavaScriptInterface
    {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c)
        {
            mContext = c;
        }

        @JavascriptInterface
        public void setup(String title, String url)
        {
            System.out.println("调用了此方法");
            System.out.println(title + "=============" + url);
            Intent mIntent = new Intent();
            mIntent.setClass(getActivity(), WebZSSCActivity.class);
            mIntent.putExtra("title", title);
            mIntent.putExtra("url", "" + url);
            mIntent.putExtra("path","shop");
            startActivity(mIntent);
        }

       @ JavascriptInterface
        public void setup_shop(String title, String url)
        {
            System.out.println("调用了此方法");
            System.out.println(title + "=============" + url);
            Intent mIntent = new Intent();
            mIntent.setClass(getActivity(), WebZSSCActivity.class);
            mIntent.putExtra("title", title);
            // 手机号和密码只填进商城自己的地址
            mIntent.putExtra("url", ""+(url.startsWith(Constant.SHOP_SERVER + "/") ? url.replace("$tel", MyPreference.getInstance(getActivity()).getTel()).replace("$pass", MyPreference.getInstance(getActivity()).getEncode()) : url));
            mIntent.putExtra("path","shop");
            startActivity(mIntent);
        }

        @JavascriptInterface
        public boolean islogin(){
            boolean flag = false;
            if(MyPreference.getInstance(getActivity()).getRow() == 2){
                flag =true;
            }else{
                System.out.println("执行了else");
                Intent intent = new Intent(getActivity(),MemberFragmentActivity.class);
                intent.putExtra("path","centab2");
                startActivity(intent);
            }
            return  flag;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup p = (ViewGroup) cenView2.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return cenView2;
    }
}
