// Stand-in for Huawei HMS Push's HmsMessageService (com.huawei.hms.push), which no registry serves. HMS Core
// starts the app's subclass with "com.huawei.push.action.MESSAGING_EVENT"; here a start whose intent carries
// the string extra "token" hands that token to onNewToken.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = intent == null ? null : intent.getStringExtra("token");
        if (token != null) {
            onNewToken(token);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called with a new push token of this install. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
