package com.melsanor.school_speech;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import localserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: one local API server for the JVM (the app's base-URL setting points at
 * it), the device as an install leaves it, the launcher activity as the manifest declares it, the
 * user's storage grant, and the activities the app starts.
 */
public final class AppRunner {
    private static ApiServer server;

    /** The platform's permissions of normal protection that the manifest may ask for: an install grants them unasked. */
    private static final List<String> INSTALL_TIME = Arrays.asList(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK);

    private AppRunner() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            server = new ApiServer().start();
            System.setProperty("school_speech.base_url", server.baseUrl());
        }
        return server;
    }

    /** Sets the device up as an install leaves it, grants storage as the user would in the system dialog, then builds the launcher activity. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        server();
        install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return build(launcher);
    }

    /** The manifest's install-time permissions granted, external storage mounted with room. */
    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (INSTALL_TIME.contains(name)) {
                shadowOf(app).grantPermissions(name);
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric keeps the app's external files apart from the storage root; both have room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 20, 1 << 19, 1 << 19);
    }

    public static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the main looper until the app starts an activity, for at most timeoutMillis of real time. */
    public static Intent awaitNextStarted(long timeoutMillis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
            Thread.sleep(20);
        }
    }
}
