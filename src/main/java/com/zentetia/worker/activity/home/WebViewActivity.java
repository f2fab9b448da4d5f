/*
 * Shows a page in MyWebView, using the URL and title passed as intent extras under WEB_HTTP_URL
 * and WEB_HTTP_TITLE, which HomeActivity fills from the tapped banner.
 */
package com.zentetia.worker.activity.home;

import android.view.View;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.MyWebView;

public class WebViewActivity extends BaseActivity {

    private MyWebView webView;
    private String httpURL = "";
    private String httpTitle = "";
    public static final String WEB_HTTP_URL ="WEB_HTTP_URL";
    public static final String WEB_HTTP_TITLE ="WEB_HTTP_TITLE";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_webview);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);

        // Missing extras come back as null, and the title bar then gets that null title.
        httpURL = getIntent().getStringExtra(WEB_HTTP_URL);
        httpTitle = getIntent().getStringExtra(WEB_HTTP_TITLE);
        mTopBar.SetTvName(httpTitle);

        webView = (MyWebView) findViewById(R.id.webView);


        // Nothing is loaded when the URL is null or empty, which leaves a blank view.
        if (!ViewUtil.isStrEmpty(httpURL)) {
            webView.setOpenUrl(httpURL);
        }
    }

    @Override
    protected void initEvents() {


    }
}
