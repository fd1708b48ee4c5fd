/*
 * Callbacks that mirror WebView loading calls: each receives the view plus the arguments of
 * loadUrl, loadUrl with headers, loadData, loadDataWithBaseURL or postUrl.
 */
package com.talnorex.android.core.api.callback;

import android.view.View;

import java.util.Map;

public interface ApexIWebviewListener {
    void loadUrl(View view, String url);
    void loadUrl(View view, String url, Map<String,String> header);
    void loadData(View view, String data, String mimeType, String encoding);
    void loadDataWithBaseURL(View view, String urlString, String body, String mimeType, String encoding,
                             String failUrl);
    void postUrl(View view, String url, byte[] postData);
}
