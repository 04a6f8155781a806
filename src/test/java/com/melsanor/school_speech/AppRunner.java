package com.melsanor.school_speech;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import localserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: one local API server for the JVM (the app's base-URL setting points at
 * it), the launcher activity as the manifest declares it, the user's storage grant, and the
 * activities the app starts.
 */
public final class AppRunner {
    private static ApiServer server;

    private AppRunner() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            server = new ApiServer().start();
            System.setProperty("school_speech.base_url", server.baseUrl());
        }
        return server;
    }

    /** Grants storage as the user would in the system dialog, then builds the launcher activity. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return build(launcher);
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
