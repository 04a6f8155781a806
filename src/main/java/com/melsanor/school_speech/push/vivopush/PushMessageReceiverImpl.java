/*
 * Receives vivo push SDK callbacks. A tapped notification is only logged with its message id and
 * skip content. A registration id is saved as the vivo token through PushManager.
 */
package com.melsanor.school_speech.push.vivopush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melsanor.school_speech.push.PushManager;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        String customContentString = upsNotificationMessage.getSkipContent();
        long msgId = upsNotificationMessage.getMsgId();
        Log.d("PushMessageReceiver", "通知点击 msgId " + msgId + " ;customContent=" + customContentString);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        String responseString = "onReceiveRegId regId = " + regId;
        Log.e("tag", responseString + "--------------");
        // TextUtils.isEmpty is true for both null and "", so an empty callback never reaches
        // saveVivoToken.
        if (!TextUtils.isEmpty(regId)) {
            PushManager.saveVivoToken(regId);
        }
    }

}
