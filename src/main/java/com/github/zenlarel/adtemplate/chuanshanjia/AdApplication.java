/*
 * Initialises the activity lifecycle monitor in Application.onCreate, which runs before the first
 * activity, so events start with the splash screen.
 */
package com.github.zenlarel.adtemplate.chuanshanjia;

import android.app.Application;

import com.github.panpf.activity.monitor.ActivityLifecycleMonitor;

/**
 * Hooks the activity lifecycle monitor to the app, so the ad managers receive activity events.
 */
public class AdApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActivityLifecycleMonitor.init(this);
    }
}
