// Stand-in for blankj utilcode's ActivityUtils (com.blankj:utilcode 1.2x, support-library flavour).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The most recently created, started or resumed activity that is still alive, or null. */
    public static Activity getTopActivity() {
        List<Activity> list = Utils.getActivityList();
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static void startActivity(Intent intent) {
        Context context = getTopActivity();
        if (context == null) {
            context = Utils.getApp();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Class<? extends Activity> clz) {
        Context context = getTopActivity();
        startActivity(new Intent(context != null ? context : Utils.getApp(), clz));
    }

    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity activity : Utils.getActivityList()) {
            if (activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }

    public static void finishOtherActivities(Class<? extends Activity> clz) {
        for (Activity activity : Utils.getActivityList()) {
            if (!activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivities() {
        for (Activity activity : Utils.getActivityList()) {
            activity.finish();
        }
    }
}
