// Stand-in for vivo push's PushClient (com.vivo.push), which no registry serves. No push server is reached:
// turnOnPush makes a registration id once, keeps it in the app's preferences, answers the listener with 0 and
// hands the id to the app's OpenClientPushMessageReceiver as vivo's "com.vivo.pushclient.action.RECEIVE"
// broadcast does.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushClient {
    private static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The client keeps its state in the app's preferences, so each call may hand out a fresh one. */
    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    /** Nothing to set up: the stand-in reaches no push server. */
    public void initialize() {
    }

    /** Registers this install and answers on the main thread, as the push service's reply would arrive. */
    public void turnOnPush(final IPushActionListener listener) {
        String id = getRegId();
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 23);
            prefs().edit().putString("reg_id", id).apply();
        }
        final String regId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChanged(0);
                }
                context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
                        .putExtra("reg_id", regId));
            }
        });
    }

    /** The id turnOnPush made, or null before it. */
    public String getRegId() {
        return prefs().getString("reg_id", null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("com.vivo.push.stub", Context.MODE_PRIVATE);
    }
}
