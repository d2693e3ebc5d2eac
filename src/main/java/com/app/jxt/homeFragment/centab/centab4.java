/*
 * Inflates the shared tab layout once in onCreate, reveals its rl4 section, binds an AQuery to it,
 * and returns that same view from every onCreateView call.
 */
package com.app.jxt.homeFragment.centab;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.app.jxt.R;
import com.app.jxt.ui.ProgressBarItem;

import java.util.Timer;

public class centab4 extends Fragment {

    private AQuery aq;
    private View cenView2;
    private Handler handler;
    private WebView webView;
    private Timer timer;
    long now, before;
    private ProgressBarItem progressBarItem;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // cent_tab_main only lends layout parameters, because attachToRoot is false.
        cenView2 = inflater.inflate(R.layout.activity_home_ctab2,(ViewGroup) getActivity().findViewById(R.id.cent_tab_main) , false);

        RelativeLayout rl=(RelativeLayout) cenView2.findViewById(R.id.rl4);
        rl.setVisibility(View.VISIBLE);

        aq = new AQuery(getActivity(), cenView2);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view outlives each view creation, so an earlier parent is emptied before the view is
        // returned again; otherwise Android rejects a view that still has a parent.
        ViewGroup p = (ViewGroup) cenView2.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return cenView2;
    }



}
