/*
 * Keeps the site URL in one shared instance; it stays null until init reads it from the string
 * resources, so init must run before any link is resolved.
 */
package com.obrenix.soushu8.util;

import android.content.Context;

import com.obrenix.soushu8.R;

public class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();
    private String siteUrl;

    public static SettingsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        siteUrl = context.getString(R.string.site_url);
    }

    public String getSiteUrl() {
        return siteUrl;
    }
}
