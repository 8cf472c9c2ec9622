/*
 * Displays one web page, whose address arrives as the "url" extra, in a ProgressWebView under a
 * toolbar with its own back button. onCreate sets up the web settings and the download listener
 * before it calls loadUrl, so they already apply to the first load. The hardware back key steps
 * back through the page history before it leaves the activity.
 */
package com.obrenix.soushu8.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.obrenix.soushu8.R;

public class DetailActivity extends AppCompatActivity {
    private String url = null;
    private ProgressWebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Toolbar toolbar = findViewById(R.id.common_second_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getText(R.string.app_name));
        toolbar.findViewById(R.id.go_back).setOnClickListener(new DetailBackListener(this));

        url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.wvDetailContent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Images fetched over the network are not loaded, so pages show text and layout without
        // them.
        webView.getSettings().setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, an HTTPS page may also load HTTP resources, which the
            // stricter mixed-content modes refuse.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setDownloadListener(new DetailDownloadListener(this));

        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key; otherwise the default handling runs, which closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
