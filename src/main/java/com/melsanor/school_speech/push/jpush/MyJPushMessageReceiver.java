package com.melsanor.school_speech.push.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    public static int badgeCount = 0;

    @Override
    public void onTagOperatorResult(Context context, JPushMessage notificationMessage) {
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, notificationMessage);

        super.onTagOperatorResult(context, notificationMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage notificationMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, notificationMessage);

        super.onCheckTagOperatorResult(context, notificationMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage notificationMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, notificationMessage);

        super.onAliasOperatorResult(context, notificationMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage notificationMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, notificationMessage);

        super.onMobileNumberOperatorResult(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage jPushMessage) {
        badgeCount++;
        JPushInterface.setBadgeNumber(context, badgeCount);
    }
}
