package com.melsanor.school_speech.post;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.melsanor.school_common_lib.picker.AppHelper;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_speech.dialog.MessageDialog;

public class MessageNotifyHelper {

    /**
     * Returns true only when notifications are enabled. Otherwise it prompts only when count is
     * 0 (setting the show flag to 1) or 10 (setting the count to 11 so 10 is not hit again); any
     * other count returns false with no prompt.
     */
    public static Boolean checkNotifyPermission(Context context, FragmentManager fragmentManager,int count) {
        boolean isEnable = AppHelper.areNotificationsEnabled(context);
        if (isEnable) {
            return true;
        } else {
            if (0 == count) {//首次登录时  有的话不弹框 没有仅仅弹一次
                AppPrefs.setShowFlag(1);
                showNotifyDialog(context, fragmentManager);
            }
            if (10 == count) {//计数为10时弹框一次，并将计数置为11
                AppPrefs.setShowCount(11);
                showNotifyDialog(context, fragmentManager);
            }
        }
        return false;
    }

    private static void showNotifyDialog(Context context, FragmentManager fragmentManager) {
        // The left button logs a decline; the right opens the system notification settings and
        // logs agreement. MessageDialog dismisses itself after either.
        MessageDialog
                .newInstance("收到用户互动消息系统第一时间通知你，精彩不错过","不允许", "允许")
                .setLeftListener(() -> onDisagree(context))
                .setRightListener(() -> onAgree(context))
                .show(fragmentManager, null);

    }
    private static void onAgree(Context context) {
        AppHelper.openNotificationSettings(context);
        EventTracker.logEvent(context, "msg_agree");
    }
    private static void onDisagree(Context context) {
        EventTracker.logEvent(context, "msg_disagree");
    }
}
