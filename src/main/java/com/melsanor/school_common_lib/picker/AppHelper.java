/*
 * Static helpers: reading a file as Base64, formatting dates, opening the store page and
 * notification settings, reading an image's type, reading manifest meta-data, and building a
 * device report. getDeviceInfoJson gathers build fields, the screen size, the root and
 * notification state, and network data from NetworkInfoHelper into one fastjson string. Several
 * helpers catch their own exceptions and fall back to null, false or a toast instead of throwing.
 */
package com.melsanor.school_common_lib.picker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppHelper {

    public static String readFileAsBase64(String filePath) {
        // A null or empty path returns null before any file is opened.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        FileInputStream inputStream = null;
        String base64FileString = null;
        try {
            inputStream = new FileInputStream(filePath);
            // The buffer length comes from available(), and one read call fills it.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);

            // Base64.DEFAULT wraps the output with line breaks every 76 characters.
            base64FileString = Base64.encodeToString(bytes, Base64.DEFAULT);

        } catch (Exception e) {
            // Any failure leaves base64FileString null, and that null is what the caller gets.
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not reading succeeded; a failure while closing is
            // only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64FileString;
    }

    public static String formatDate(Date date, String formatString) {
        // A new SimpleDateFormat on each call, since that class is not thread-safe and must not be
        // shared; the pattern uses the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
        return dateFormat.format(date);

    }

    public static void openAppStore(Context context, String packageName) {
        // The market scheme asks an installed store app to show the page for packageName.
        String packageLink = "market://details?id=" + packageName;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(packageLink));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("打开应用商店失败");

        }
    }

    public static boolean areNotificationsEnabled(Context context) {
        boolean enabled = false;
        try {
            // Any exception from the notification manager reads as disabled, because enabled stays
            // false.
            enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // Android O and later take the public package extra on the notification settings action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getAppPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", AppUtils.getAppPackageName());
            intent.putExtra("app_uid", AppUtils.getAppUid());
        } else {
            // Before Lollipop there is no per-app notification screen, so the general app details
            // page opens for this package.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", AppUtils.getAppPackageName(), null));
        }
        // Needed so the activity can start from a Context that is not an Activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getImageExtension(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no bitmap is allocated, but outMimeType is still filled
        // in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        String mimeType = options.outMimeType;
        // Strips the 6-character image/ prefix, e.g. image/jpeg becomes jpeg; if the file can't be
        // decoded the MIME type is null and png is returned.
        return TextUtils.isEmpty(mimeType) ? "png" : mimeType.substring(6, mimeType.length());
    }

    public static String getDeviceInfoJson() {
        com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
        obj.put("brand", Build.BRAND);
        obj.put("model", Build.MODEL);
        obj.put("system", Build.VERSION.RELEASE);
        obj.put("screen", getScreenResolution());
        // is_root and is_open_push are sent as 1 or 0 rather than booleans.
        obj.put("is_root", DeviceUtils.isDeviceRooted() ? 1 : 0);
        obj.put("network", NetworkInfoHelper.getNetworkType(Utils.getApp()));
        obj.put("operator", NetworkInfoHelper.getOperatorName(Utils.getApp()));
        obj.put("is_open_push", areNotificationsEnabled(Utils.getApp()) ? 1 : 0);
        return obj.toJSONString();
    }

    public static String getScreenResolution() {
        DisplayMetrics metrics = Utils.getApp().getResources().getDisplayMetrics();
        // Width then height in pixels, joined by an asterisk, e.g. 1080*1920.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getMetaDataString(Context context, String key) {
        // A null context or empty key returns null, while a package that can't be found returns
        // the empty string set below.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String result = "";
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    // Bundle.getString gives null when the key is missing or not a String, so
                    // result can be null here too.
                    result = info.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
