// Stand-in for blankj utilcode's DeviceUtils (com.blankj:utilcode 1.2x, support-library flavour).
package com.blankj.utilcode.util;

import java.io.File;

public final class DeviceUtils {

    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};

    private DeviceUtils() {
    }

    /** True when an su binary sits in one of the usual places. */
    public static boolean isDeviceRooted() {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
