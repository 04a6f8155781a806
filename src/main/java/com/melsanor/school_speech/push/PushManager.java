package com.melsanor.school_speech.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.d;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.n;
import com.heytap.mcssdk.a_2;
import com.heytap.mcssdk.c.b_2;
import com.heytap.mcssdk.d.f;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.util.List;

public class PushManager {

    public static void initPush() {
        createNotificationChannel2(Utils.a());

        if (PushRomUtils.isEMUI()) {
            // do nothing
        } else if (PushRomUtils.isVivo()) {
            PushClient.getInstance(Utils.a()).initialize();
            PushClient.getInstance(Utils.a()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                }
            });
        } else if (a_2.c(Utils.a())) {
            a_2.a().a(
                    Utils.a(),
                    "YOUR_OPPO_APP_KEY",
                    "YOUR_OPPO_APP_SECRET",
            new b_2() {
                @Override
                public void a(int code, String status) {
                    saveOppoToken(status);
                }

                @Override
                public void b(int code, String status) {

                }

                @Override
                public void a(int code, List<f> list) {

                }

                @Override
                public void b(int code, List<f> list) {

                }

                @Override
                public void c(int code, List<f> list) {

                }

                @Override
                public void d(int code, List<f> list) {

                }

                @Override
                public void e(int code, List<f> list) {

                }

                @Override
                public void f(int code, List<f> list) {

                }

                @Override
                public void g(int code, List<f> list) {

                }

                @Override
                public void h(int code, List<f> list) {

                }

                @Override
                public void i(int code, List<f> list) {

                }

                @Override
                public void a(int i, int i1) {

                }

                @Override
                public void b(int i, int i1) {

                }

                @Override
                public void a(int i) {

                }
            });
        } else {
            d.a(false);
            d.a(Utils.a());
        }
        d.g(Utils.a());
    }

    public static void createNotificationChannel2(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("通知提醒", "通知提醒", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //需要创建出Channel才能使用，否者Notification就不显示；
            notifyManager.createNotificationChannel(notificationChannel);
        }
    }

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
                    String token = HmsInstanceId.getInstance(Utils.a()).getToken(appId, "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        saveHmsToken(token);
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return getHmsToken();
    }


    public static String getHmsToken() {
        return n.a().b("hmtoken", "");
    }

    public static void saveHmsToken(String token) {
        n.a().a("hmtoken", token);
    }

    public static String getVivoToken() {
        return TextUtils.isEmpty(PushClient.getInstance(Utils.a()).getRegId())
                ? n.a().b("vivotoken", "") : PushClient.getInstance(Utils.a()).getRegId();
    }

    public static void saveVivoToken(String token) {
        n.a().a("vivotoken", token);
    }

    public static String getOppoToken() {
        return n.a().b("oppotoken", "");
    }

    public static void saveOppoToken(String token) {
        n.a().a("oppotoken", token);
    }
}
