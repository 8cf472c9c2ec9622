/*
 * Installs a 10 MiB HTTP response cache in an http folder under the app's cache directory, so
 * repeated page fetches can be answered from disk.
 */
package com.obrenix.soushu8.util;

import android.content.Context;
import android.net.http.HttpResponseCache;

import java.io.File;
import java.io.IOException;

public class CacheInitializer {
    public static void init(Context context) {
        try {
            HttpResponseCache.install(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024);
        } catch (IOException e) {
            // pages then come uncached
        }
    }
}
