/*
 * Loads each followed link in the same web view and reports it as handled.
 */
package com.obrenix.soushu8.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProgressWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
