// Stand-in for vivo push's OpenClientPushMessageReceiver (com.vivo.push.sdk), which no registry serves. vivo
// delivers to the app's subclass with a "com.vivo.pushclient.action.RECEIVE" broadcast; here one carrying the
// string extra "reg_id" goes to onReceiveRegId, and one carrying the long extra "msg_id" (with an optional
// string "skip_content") to onNotificationMessageClicked.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("reg_id")) {
            onReceiveRegId(context, intent.getStringExtra("reg_id"));
        } else if (intent.hasExtra("msg_id")) {
            UPSNotificationMessage message = new UPSNotificationMessage();
            message.setMsgId(intent.getLongExtra("msg_id", 0));
            message.setSkipContent(intent.getStringExtra("skip_content"));
            onNotificationMessageClicked(context, message);
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
