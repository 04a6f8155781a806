package com.melsanor.school_common_lib.picker;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id of this device for the request headers.
 */
public class DeviceIdUtils {

    /**
     * The ANDROID_ID; where the system has none, an id derived from the build's fingerprint.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.nameUUIDFromBytes((Build.BRAND + Build.MODEL + Build.FINGERPRINT).getBytes()).toString();
        }
        return id;
    }
}
