// Stand-in for Tencent TUIKit (the chat UI kit over imsdk): init, log-in and the IM event listeners.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKit {

    private static final List<IMEventListener> listeners = new CopyOnWriteArrayList<>();
    private static final TIMMessageListener messageListener = msgs -> {
        // This stub only ever calls onNewMessages on the listeners and never onGroupTipsEvent,
        // while TUIKit also hands group tips on to them.
        for (IMEventListener listener : listeners) listener.onNewMessages(msgs);
        return false;
    };
    private static TUIKitConfigs configs;

    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        TUIKit.configs = configs;
        TIMManager.getInstance().init(context, new TIMSdkConfig(sdkAppId));
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    public static TUIKitConfigs getConfigs() {
        return configs;
    }

    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }

    public static void unInit() {
        TIMManager.getInstance().unInit();
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeIMEventListener(IMEventListener listener) {
        listeners.remove(listener);
    }
}
