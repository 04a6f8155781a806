// Stand-in for the QQ open SDK's internal logcat tracer (com.tencent.open.a.e), which no registry serves: its
// one instance a writes each line to the Android log at the priority of its level.
package com.tencent.open.a;

import android.util.Log;

public class e {
    public static final e a = new e();

    /** Levels 1, 2, 4, 8, 16 are verbose, debug, info, warn, error; 32 (the device header) is info. */
    public void b(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        int priority = level == 1 ? Log.VERBOSE : level == 2 ? Log.DEBUG : level == 8 ? Log.WARN
                : level == 16 ? Log.ERROR : Log.INFO;
        Log.println(priority, tag, tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr));
    }
}
