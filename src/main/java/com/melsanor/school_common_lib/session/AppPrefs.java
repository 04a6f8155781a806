package com.melsanor.school_common_lib.session;

import com.blankj.utilcode.util.n;

/**
 * Static getters and setters over named keys. A getter and its setter must use the same key
 * literal, or the stored value will not be found.
 */
public class AppPrefs {
    public static String getPublicKey() {
        // String keys are read with "" as the second argument, so callers should treat "" as
        // unset.
        return n.a().b("PublicKey", "");
    }

    public static void setPublicKey(String key) {
        n.a().a("PublicKey", key);
    }

    public static String getAccessToken() {

        return n.a().b("AccessToken", "");
    }

    public static void setAccessToken(String accessToken) {
        n.a().a("AccessToken", accessToken);
    }

    /**
     * Writes under "phone". No getter exists here; read it with getValue("phone").
     */
    public static void setPhone(String key) {
        n.a().a("phone", key);
    }

    public static int getLabelFlag() {
        // The int flag keys pass 0 to their readers, except "show2", which passes 10.
        return n.a().c("is_label", 0);
    }

    public static void setLabelFlag(int labelFlag) {
        n.a().b("is_label", labelFlag);
    }

    public static int getUserInfoFlag() {
        return n.a().c("is_user_info", 0);
    }

    public static void setUserInfoFlag(int labelFlag) {
        n.a().b("is_user_info", labelFlag);
    }

    public static int getShowFlag() {
        return n.a().c("show", 0);
    }

    public static void setShowFlag(int showFlag) {
        n.a().b("show", showFlag);
    }

    public static int getShowCount() {
        return n.a().c("show2", 10);
    }

    public static void setShowCount(int showFlag) {
        n.a().b("show2", showFlag);
    }

    /**
     * A first run reads with true, so "is_login_first" counts as true until setLoginFirst stores
     * false.
     */
    public static Boolean isLoginFirst() {
        return n.a().b("is_login_first", true);
    }

    public static void setLoginFirst(boolean loginFirst) {
        n.a().a("is_login_first", loginFirst);
    }

    /**
     * Any key, including those used by the typed methods above, can be read or written here.
     */
    public static String getValue(String key) {
        return n.a().b(key, "");
    }

    public static void putValue(String key, String value) {
        n.a().a(key, value);
    }

    public static String getHomeIndex() {
        return n.a().b("homeindex", "");
    }

    public static void setHomeIndex(String value) {
        n.a().a("homeindex", value);
    }

    /**
     * Writes under "talk"; read it with getValue("talk").
     */
    public static void setTalk(String value) {
        n.a().a("talk", value);
    }

    public static String getReplay() {
        return n.a().b("replay", "");
    }

    public static void setReplay(String value) {
        n.a().a("replay", value);
    }

    public static String getUuid() {
        return n.a().b("uuid", "");
    }

    public static void setUuid(String value) {
        n.a().a("uuid", value);
    }

    public static String getGroupId() {
        return n.a().b("groupid", "");
    }

    public static void setGroupId(String value) {
        n.a().a("groupid", value);
    }


}
