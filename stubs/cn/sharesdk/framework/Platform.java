// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves. No client app or server
// is reached: the client counts as installed, and showUser signs in on the main thread with a local account made
// from the platform's name (the same user id, union id and tokens each time), then answers the listener.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    private static final long EXPIRES_IN_SECONDS = 7200;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isClientValid() {
        return true;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /** Forgets the signed-in account. */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** Whether to sign in through the client app or a web page; the local sign-in is the same either way. */
    public void SSOSetting(boolean disableSSO) {
    }

    /** Signs in (if not yet) and answers the listener with the account's details. */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (db.getUserId() == null) {
                    signIn();
                }
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, db.toMap());
                }
            }
        });
    }

    private void signIn() {
        db.put("userID", stableId("user"));
        db.put("unionid", stableId("union"));
        db.put("token", stableId("token"));
        db.put("refresh_token", stableId("refresh"));
        db.put("expiresIn", String.valueOf(EXPIRES_IN_SECONDS));
        db.put("expiresTime", String.valueOf(System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000));
        db.put("nickname", name + " user");
        db.put("icon", "https://avatar.example/" + name + "/" + db.getUserId() + ".png");
        db.put("gender", "m");
    }

    private String stableId(String kind) {
        return UUID.nameUUIDFromBytes((name + ":" + kind).getBytes()).toString().replace("-", "");
    }
}
