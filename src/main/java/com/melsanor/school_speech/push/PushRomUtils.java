/*
 * Adds vivo detection to the ROM checks inherited from OSUtils, which supply isEMUI, and maps the
 * current device to one push provider. getPushToken and getRomName test in the same order (vivo,
 * EMUI, mcssdk support, then JPush), so the name and the token always come from the same branch.
 * This order tests vivo before EMUI, the reverse of the order in PushManager.initPush.
 */
package com.melsanor.school_speech.push;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.gyf.barlibrary.OSUtils;
import com.heytap.mcssdk.PushManager;

public class PushRomUtils extends OSUtils {

    public static boolean isVivo() {
        // A device counts as vivo when the "ro.vivo.os.version" system property is non-empty.
        return !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version", ""));
    }

    /**
     * Calls the non-public android.os.SystemProperties.get(String, String) through reflection.
     * Because the method is static, the target passed to invoke is ignored. Any failure is logged,
     * and the default is returned.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            value = (String) clazz.getMethod("get", String.class, String.class).invoke(clazz, propName, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getPushToken() {
        if (isVivo()) {
            return com.melsanor.school_speech.push.PushManager.getVivoToken();
        } else if (isEMUI()) {
            // On EMUI this can return "" while the first HMS token fetch is still running.
            return com.melsanor.school_speech.push.PushManager.fetchHmsToken();
        } else if (PushManager.isSupportPush(Utils.getApp())) {
            return com.melsanor.school_speech.push.PushManager.getOppoToken();
        } else {
            // JPush's registration id, which may be empty until JPush has registered.
            return JPushInterface.getRegistrationID(Utils.getApp());
        }
    }

    public static String getRomName() {
        if (isVivo()) {
            return "vivo";
        } else if (isEMUI()) {
            return "huawei";
        } else if (PushManager.isSupportPush(Utils.getApp())) {
            return "oppo";
        } else {
            return "jiguang";
        }
    }
}
