/*
 * Sets up the cache and the shared settings once per process, in Application.onCreate, which runs
 * before any activity of the app is created.
 */
package com.obrenix.soushu8;

import android.app.Application;

import com.obrenix.soushu8.util.CacheInitializer;
import com.obrenix.soushu8.util.SettingsManager;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CacheInitializer.init(getApplicationContext());
        SettingsManager.getInstance().init(getApplicationContext());
    }
}
