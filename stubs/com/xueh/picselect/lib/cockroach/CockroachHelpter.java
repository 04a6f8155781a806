// Stand-in for the picture selector library's crash guard (com.xueh.picselect.lib.cockroach.CockroachHelpter):
// logs an uncaught exception, then hands it on to the handler that was there before.
package com.xueh.picselect.lib.cockroach;

import android.util.Log;

public final class CockroachHelpter {

    private static boolean installed;

    private CockroachHelpter() {
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e("Cockroach", "uncaught exception in " + thread.getName(), error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
