/*
 * Prefixes a site path with the site URL that SettingsManager.init sets.
 */
package com.obrenix.soushu8.util;

public class LinkResolver {
    public static String resolve(String link) {
        return SettingsManager.getInstance().getSiteUrl() + link;
    }
}
