/*
 * Reads and writes app settings and session values in the default SPUtils store, with one fixed
 * key for each getter and setter pair. When a key was never written, getters return a default: an
 * empty string, 0 for most ints, 10 for the show count and true for the first-login flag. getValue
 * and putValue reach the same store with any key. So values that only have a setter, such as phone
 * or talk, can be read back through getValue with that key.
 */
package com.melsanor.school_common_lib.session;

import com.blankj.utilcode.util.SPUtils;

public class AppPrefs {
    public static String getPublicKey() {
        // An absent key reads as an empty string, so a value that was never set looks the same as
        // one set to empty.
        return SPUtils.getInstance().getString("PublicKey", "");
    }

    public static void setPublicKey(String key) {
        SPUtils.getInstance().put("PublicKey", key);
    }

    public static String getAccessToken() {

        return SPUtils.getInstance().getString("AccessToken", "");
    }

    public static void setAccessToken(String accessToken) {
        SPUtils.getInstance().put("AccessToken", accessToken);
    }

    public static void setPhone(String phone) {
        SPUtils.getInstance().put("phone", phone);
    }

    public static int getLabelFlag() {
        return SPUtils.getInstance().getInt("is_label", 0);
    }

    public static void setLabelFlag(int labelFlag) {
        SPUtils.getInstance().put("is_label", labelFlag);
    }

    public static int getUserInfoFlag() {
        return SPUtils.getInstance().getInt("is_user_info", 0);
    }

    public static void setUserInfoFlag(int userInfoFlag) {
        SPUtils.getInstance().put("is_user_info", userInfoFlag);
    }

    public static int getShowFlag() {
        return SPUtils.getInstance().getInt("show", 0);
    }

    public static void setShowFlag(int showFlag) {
        SPUtils.getInstance().put("show", showFlag);
    }

    public static int getShowCount() {
        // Unlike the other int keys, the default here is 10, not 0.
        return SPUtils.getInstance().getInt("show2", 10);
    }

    public static void setShowCount(int showCount) {
        SPUtils.getInstance().put("show2", showCount);
    }

    public static Boolean isLoginFirst() {
        // The boxed result is never null, since the store falls back to true.
        return SPUtils.getInstance().getBoolean("is_login_first", true);
    }

    public static void setLoginFirst(boolean loginFirst) {
        SPUtils.getInstance().put("is_login_first", loginFirst);
    }

    public static String getValue(String key) {
        // Generic string access to the same store; an absent key reads as an empty string.
        return SPUtils.getInstance().getString(key, "");
    }

    public static void putValue(String key, String value) {
        // Writing through this to one of the fixed keys above overwrites that setting too.
        SPUtils.getInstance().put(key, value);
    }

    /**
     * How far the profile set-up after log-in has got; 0 until its first commit succeeds.
     */
    public static int getLoginStep() {
        return SPUtils.getInstance().getInt("login_step", 0);
    }

    public static void setLoginStep(int loginStep) {
        SPUtils.getInstance().put("login_step", loginStep);
    }

    public static String getHomeIndex() {
        return SPUtils.getInstance().getString("homeindex", "");
    }

    public static void setHomeIndex(String value) {
        SPUtils.getInstance().put("homeindex", value);
    }

    public static void setTalk(String value) {
        SPUtils.getInstance().put("talk", value);
    }

    public static String getReplay() {
        return SPUtils.getInstance().getString("replay", "");
    }

    public static void setReplay(String value) {
        SPUtils.getInstance().put("replay", value);
    }

    public static String getUuid() {
        return SPUtils.getInstance().getString("uuid", "");
    }

    public static void setUuid(String value) {
        SPUtils.getInstance().put("uuid", value);
    }

    public static String getGroupId() {
        return SPUtils.getInstance().getString("groupid", "");
    }

    public static void setGroupId(String value) {
        SPUtils.getInstance().put("groupid", value);
    }


}
