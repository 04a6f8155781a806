// Stand-in for the QQ open SDK's internal system helpers (com.tencent.open.utils.e), which no registry serves:
// the device line the logger f writes first, and the app's cache directory.
package com.tencent.open.utils;

import android.os.Build;

import java.io.File;

public class e {
    public static String b() {
        return "MANUFACTURER:" + Build.MANUFACTURER + " MODEL:" + Build.MODEL + " ANDROID:" + Build.VERSION.RELEASE;
    }

    /** The runtime points java.io.tmpdir at the app's cache directory. */
    public static File c() {
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
