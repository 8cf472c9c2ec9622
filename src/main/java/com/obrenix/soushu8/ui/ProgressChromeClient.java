/*
 * Mirrors a web view's load progress on its progress bar, showing the bar while loading and hiding
 * it once progress reaches 100.
 */
package com.obrenix.soushu8.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    private final ProgressWebView view;

    ProgressChromeClient(ProgressWebView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        view.progressBar.setProgress(newProgress);
        view.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
    }
}
