// Stand-in for Umeng's MobclickAgent (com.umeng.umsdk:analytics): the served jars fail bytecode verification under
// Robolectric, and the analytics service is remote. Events and page times go to the log when logging is on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        log("event " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        log("event " + eventId + " " + map);
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getName());
    }

    private static void log(String message) {
        if (UMConfigure.isDebugLog()) {
            Log.d(TAG, message);
        }
    }
}
