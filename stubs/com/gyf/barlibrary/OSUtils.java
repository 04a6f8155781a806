// Stand-in for ImmersionBar 2.x's OSUtils (com.gyf.barlibrary; not served for support libs): ROM checks.
package com.gyf.barlibrary;

import android.text.TextUtils;

public class OSUtils {

    /** True on Huawei's EMUI, which sets the "ro.build.version.emui" system property. */
    public static boolean isEMUI() {
        return !TextUtils.isEmpty(property("ro.build.version.emui"));
    }

    private static String property(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
