/*
 * Shows web pages by address. The plain WebViewClient set in the constructor makes links the page
 * follows load inside this view.
 */
package com.zentetia.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页控件：页面内的链接仍在本控件里打开，不跳到外部浏览器。
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }

    /** 打开指定地址的网页 */
    public void setOpenUrl(String url) {
        loadUrl(url);
    }
}
