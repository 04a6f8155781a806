/*
 * Sets up one push channel per device and stores the push tokens that each vendor SDK returns.
 * initPush first creates the notification channel, then picks a branch by ROM check: EMUI does
 * nothing at start-up, vivo initializes PushClient and turns push on, a device that the heytap
 * mcssdk reports as supported registers and saves its register id, and any other device falls back
 * to JPush. JPush permission is requested after every branch. Tokens live in SPUtils default
 * preferences under one key per vendor, and the HMS token is fetched lazily by fetchHmsToken on a
 * background thread.
 */
package com.melsanor.school_speech.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.SPUtils;
import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.util.List;

public class PushManager {

    public static void initPush() {
        // Runs before the ROM branch, so the channel exists whichever SDK ends up posting
        // notifications.
        createNotificationChannel(Utils.getApp());

        // On EMUI nothing is registered here; the HMS token arrives later through fetchHmsToken or
        // MyHmsMessageService.onNewToken.
        if (PushRomUtils.isEMUI()) {
            // do nothing
        } else if (PushRomUtils.isVivo()) {
            // initialize is called before turnOnPush, and the listener ignores the returned state.
            PushClient.getInstance(Utils.getApp()).initialize();
            PushClient.getInstance(Utils.getApp()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                }
            });
        } else if (com.heytap.mcssdk.PushManager.isSupportPush(Utils.getApp())) {
            // Of all the callbacks, only onRegister does anything: it stores the register id.
            // Every other callback is empty.
            com.heytap.mcssdk.PushManager.getInstance().register(
                    Utils.getApp(),
                    "YOUR_OPPO_APP_KEY",
                    "YOUR_OPPO_APP_SECRET",
            new PushCallback() {
                @Override
                public void onRegister(int code, String registerId) {
                    // The code argument is not checked, so registerId is stored as given under
                    // "oppotoken".
                    saveOppoToken(registerId);
                }

                @Override
                public void onSetPushTime(int code, String pushTime) {

                }

                @Override
                public void onGetAliases(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onSetAliases(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onUnsetAliases(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onSetUserAccounts(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onUnsetUserAccounts(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onGetUserAccounts(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onSetTags(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onUnsetTags(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onGetTags(int code, List<SubscribeResult> list) {

                }

                @Override
                public void onGetPushStatus(int code, int status) {

                }

                @Override
                public void onGetNotificationStatus(int code, int status) {

                }

                @Override
                public void onUnRegister(int code) {

                }
            });
        } else {
            // Fallback for devices that match none of the vendor checks, with JPush debug logging
            // turned off.
            JPushInterface.setDebugMode(false);
            JPushInterface.init(Utils.getApp());
        }
        // Sits outside the if/else chain, so it runs on every branch, EMUI included.
        JPushInterface.requestPermission(Utils.getApp());
    }

    /**
     * Does nothing below API 26. The channel uses the same string as both its id and its name,
     * with high importance. Calling this again with the same id does not create a second channel.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("通知提醒", "通知提醒", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //需要创建出Channel才能使用，否者Notification就不显示；
            notifyManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Returns "" on non-EMUI devices and a stored token when one exists. Otherwise it starts a
     * thread to fetch the token and returns the preference value at once, which may still be
     * empty; a later call then picks up the token the thread saved.
     */
    public static String fetchHmsToken() {
        if (!PushRomUtils.isEMUI()) {
            return "";
        }
        if (!TextUtils.isEmpty(getHmsToken())) {
            return getHmsToken();
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_HMS_APP_ID";
                    // Runs on its own thread, so the caller is not blocked while HMS produces the
                    // token.
                    String token = HmsInstanceId.getInstance(Utils.getApp()).getToken(appId, "HCM");
                    // An empty token is not saved, so the next call finds nothing stored and
                    // starts another fetch.
                    if (!TextUtils.isEmpty(token)) {
                        saveHmsToken(token);
                    }
                } catch (ApiException e) {
                    // The failure is only logged; nothing is stored.
                    e.printStackTrace();
                }
            }
        }.start();
        // Read right after the thread starts, so it usually does not yet see that thread's result.
        return getHmsToken();
    }


    /**
     * Uses the same "hmtoken" key that saveHmsToken writes; returns "" when nothing is stored.
     */
    public static String getHmsToken() {
        return SPUtils.getInstance().getString("hmtoken", "");
    }

    public static void saveHmsToken(String token) {
        SPUtils.getInstance().put("hmtoken", token);
    }

    /**
     * Prefers the live reg id from PushClient and falls back to the stored "vivotoken" only when
     * that id is empty.
     */
    public static String getVivoToken() {
        return TextUtils.isEmpty(PushClient.getInstance(Utils.getApp()).getRegId())
                ? SPUtils.getInstance().getString("vivotoken", "") : PushClient.getInstance(Utils.getApp()).getRegId();
    }

    public static void saveVivoToken(String token) {
        SPUtils.getInstance().put("vivotoken", token);
    }

    /**
     * Returns the register id saved by the mcssdk onRegister callback, or "" before registration.
     */
    public static String getOppoToken() {
        return SPUtils.getInstance().getString("oppotoken", "");
    }

    public static void saveOppoToken(String token) {
        SPUtils.getInstance().put("oppotoken", token);
    }
}
