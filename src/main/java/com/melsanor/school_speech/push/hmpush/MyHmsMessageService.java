/*
 * HMS calls onNewToken when the device token changes. A non-empty token is stored under the same
 * key that PushManager.fetchHmsToken reads, so later reads see it.
 */
package com.melsanor.school_speech.push.hmpush;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.melsanor.school_speech.push.PushManager;

public class MyHmsMessageService extends HmsMessageService {

    /**
     * 当需要更新Token时调用，取得更新之后的Token。
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        if (!TextUtils.isEmpty(token)) {
            PushManager.saveHmsToken(token);
        }
    }
}
