// Stand-in for MobSDK (com.mob), the base of ShareSDK, which no registry serves: it only keeps the application
// context that the share and sign-in stand-ins work in.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        MobSDK.context = app != null ? app : context;
    }

    public static Context getContext() {
        return context;
    }
}
