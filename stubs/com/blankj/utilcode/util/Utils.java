// Stand-in for blankj utilcode's Utils (com.blankj:utilcode 1.2x, support-library flavour; not served for support libs).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the Application, found through ActivityThread when nobody called {@link #init}, and keeps the list of
 * live activities (oldest first) for ActivityUtils.
 */
public final class Utils {

    private static Application sApp;
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTop(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ACTIVITIES.remove(activity);
        }
    };

    private Utils() {
    }

    public static void init(Application app) {
        if (app == null || app == sApp) {
            return;
        }
        if (sApp != null) {
            sApp.unregisterActivityLifecycleCallbacks(CALLBACKS);
        }
        sApp = app;
        ACTIVITIES.clear();
        app.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    public static Application getApp() {
        // The process's Application wins, so a new one (a new test) replaces a stale one.
        init(currentApplication());
        if (sApp == null) {
            throw new NullPointerException("no Application yet: call Utils.init first");
        }
        return sApp;
    }

    /** The live activities, oldest first. */
    static List<Activity> getActivityList() {
        getApp();
        return new ArrayList<>(ACTIVITIES);
    }

    private static void setTop(Activity activity) {
        if (ACTIVITIES.peekLast() != activity) {
            ACTIVITIES.remove(activity);
            ACTIVITIES.addLast(activity);
        }
    }

    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Exception e) {
            return null;
        }
    }
}
