/*
 * Stand-in for the Play Store: replaces the app-update library's factory only. Each application
 * gets one FakeAppUpdateManager, the library's own store stand-in, so a run sets what the store
 * offers with setUpdateAvailable(...).
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import java.util.Map;
import java.util.WeakHashMap;

public class AppUpdateManagerFactory {
    private static final Map<Context, AppUpdateManager> managers = new WeakHashMap<>();

    public static synchronized AppUpdateManager create(Context context) {
        Context application = context.getApplicationContext();
        AppUpdateManager manager = managers.get(application);
        if (manager == null) {
            manager = new FakeAppUpdateManager(application);
            managers.put(application, manager);
        }
        return manager;
    }
}
