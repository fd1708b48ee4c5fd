/*
 * Shows a web page full-screen: the activity builds a WebView in code, makes it its content view,
 * and loads the URL passed in the launching intent's "adImgHref" extra.
 */
package com.talnorex.android.advertising.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 弹窗广告的链接页：显示 extra "adImgHref" 指向的网页
 */
public class ApexWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("adImgHref"));
    }
}
