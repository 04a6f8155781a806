// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common): the served jars fail bytecode verification under
// Robolectric, and the analytics service is remote. Keeps the settings and gives the device an id after init.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String PREFS = "umeng_stand_in";
    private static final String KEY_UMID = "umid";

    private static boolean sLogEnabled;
    private static volatile boolean sInited;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return sLogEnabled;
    }

    /** Makes the device's UMID on first use; there is no service to send the key and channel to. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_UMID, null) == null) {
            prefs.edit().putString(KEY_UMID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        sInited = true;
    }

    /** The device's UMID once init has run; "" before. */
    public static String getUMIDString(Context context) {
        if (!sInited) {
            return "";
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_UMID, "");
    }
}
