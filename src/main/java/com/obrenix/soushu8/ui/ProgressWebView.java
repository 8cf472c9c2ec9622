/*
 * WebView that draws a thin horizontal progress bar across its top edge. It uses
 * ProgressWebViewClient for page events and hands a ProgressChromeClient a reference to itself.
 * Only the attribute-set constructor exists, so the view is created by inflating it from layouts.
 */
package com.obrenix.soushu8.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.obrenix.soushu8.R;

public class ProgressWebView extends WebView {
    ProgressBar progressBar;

    @SuppressWarnings("deprecation")
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));
        // Full width and 5 pixels tall, placed at (0,0) in the WebView's AbsoluteLayout
        // coordinates, which scroll with the content.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0));
        addView(progressBar);

        setWebViewClient(new ProgressWebViewClient());
        setWebChromeClient(new ProgressChromeClient(this));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moving the bar to the new scroll offset keeps it at the top of the visible area instead
        // of letting it scroll away with the page.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l; lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
