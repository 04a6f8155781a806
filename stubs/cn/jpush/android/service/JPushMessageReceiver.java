// Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service), which no registry serves. JPush
// delivers its callbacks to the app's subclass as a "cn.jpush.android.intent.RECEIVE_MESSAGE" broadcast
// (category: the app's package); here the string extra "message_type" says which callback it is:
//   "notification_arrived" -> onNotifyMessageArrived, from JPushInterface.EXTRA_MSG_ID, EXTRA_NOTIFICATION_ID,
//                             EXTRA_NOTIFICATION_TITLE, EXTRA_ALERT and EXTRA_EXTRA;
//   "tag", "check_tag", "alias", "mobile_number" -> onTagOperatorResult, onCheckTagOperatorResult,
//                             onAliasOperatorResult, onMobileNumberOperatorResult, from the extras
//                             "sequence" (int), "error_code" (int), "alias", "tags" (String[]), "mobile_number".
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("message_type");
        if ("notification_arrived".equals(type)) {
            NotificationMessage message = new NotificationMessage();
            message.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
            message.notificationId = intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
            message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
            message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onNotifyMessageArrived(context, message);
            return;
        }
        String[] tags = intent.getStringArrayExtra("tags");
        JPushMessage result = new JPushMessage(intent.getIntExtra("sequence", 0), intent.getIntExtra("error_code", 0),
                intent.getStringExtra("alias"), tags == null ? null : new LinkedHashSet<>(Arrays.asList(tags)),
                intent.getStringExtra("mobile_number"));
        if ("tag".equals(type)) {
            onTagOperatorResult(context, result);
        } else if ("check_tag".equals(type)) {
            onCheckTagOperatorResult(context, result);
        } else if ("alias".equals(type)) {
            onAliasOperatorResult(context, result);
        } else if ("mobile_number".equals(type)) {
            onMobileNumberOperatorResult(context, result);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }
}
