// Stand-in for OPPO (heytap) push's PushManager (com.heytap.mcssdk), which no registry serves. Push is supported
// where OPPO's push service app is installed; register reaches no server: it answers onRegister(0, id) with a
// registration id made once and kept in the app's preferences.
package com.heytap.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;

import com.heytap.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {
    private static final String[] PUSH_SERVICE_PACKAGES = {"com.heytap.mcs", "com.coloros.mcs"};
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        for (String pkg : PUSH_SERVICE_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /** Answers on the main thread, as the push service's reply would arrive. */
    public void register(Context context, String appKey, String appSecret, final PushCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("com.heytap.mcssdk.stub", Context.MODE_PRIVATE);
        String key = "register_id_" + appKey;
        String id = prefs.getString(key, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        final String registerId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(0, registerId);
            }
        });
    }
}
