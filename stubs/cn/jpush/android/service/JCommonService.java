// Stand-in for JPush's JCommonService (cn.jpush.android.service): the Service an app extends so JPush can
// keep its connection; the stand-in has no connection, so it only runs and binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
