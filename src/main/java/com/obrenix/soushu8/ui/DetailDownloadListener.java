/*
 * Passes every download the reader's web view starts to whatever app can view its address, through
 * an ACTION_VIEW intent started from that activity.
 */
package com.obrenix.soushu8.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class DetailDownloadListener implements DownloadListener {
    private final DetailActivity activity;

    DetailDownloadListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long length) {
        // Only the address is passed on; agent, headers, type and length are ignored.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
