package com.melsanor.school_speech.push.jpush;

import android.content.Context;

import cn.jpush.android.api.d;
import cn.jpush.android.api.e;
import cn.jpush.android.api.g;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    public static int badgeCount = 0;

    @Override
    public void a(Context context, e notificationMessage) {
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, notificationMessage);

        super.a(context, notificationMessage);
    }

    @Override
    public void b(Context context, e notificationMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, notificationMessage);

        super.b(context, notificationMessage);
    }

    @Override
    public void c(Context context, e notificationMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, notificationMessage);

        super.c(context, notificationMessage);
    }

    @Override
    public void d(Context context, e notificationMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, notificationMessage);

        super.d(context, notificationMessage);
    }

    @Override
    public void c(Context context, g jPushMessage) {
        badgeCount++;
        d.f(context, badgeCount);
    }
}
