// Stand-in for Huawei HMS Push's HmsInstanceId (com.huawei.hms.aaid), which no registry serves. No HMS Core
// is reached: the push token is made on first request and kept in the app's preferences, so later requests
// answer the same one.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** The push token of this install for the app id and scope ("HCM" for push). */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new ApiException("app id and scope are required");
        }
        SharedPreferences prefs = context.getSharedPreferences("com.huawei.hms.stub", Context.MODE_PRIVATE);
        String key = "token_" + appId + "_" + scope;
        String token = prefs.getString(key, "");
        if (token.isEmpty()) {
            token = (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "");
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
