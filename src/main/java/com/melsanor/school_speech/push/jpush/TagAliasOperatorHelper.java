/*
 * A single shared instance receives the results of JPush tag, alias and mobile-number calls and
 * writes each one to the log under one tag. Each handler builds a short label from the message's
 * tags, alias or number and passes it to log, which adds the sequence and error code. The context
 * argument is not used.
 */
package com.melsanor.school_speech.push.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the results of JPush tag, alias and mobile-number operations. The app starts none of
 * these operations itself, so a result is only logged.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "JPushTagAlias";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        log("tags " + message.getTags(), message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        log("check tags " + message.getTags(), message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        log("alias " + message.getAlias(), message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        log("mobile number " + message.getMobileNumber(), message);
    }

    private void log(String what, JPushMessage message) {
        // Logged at info level whatever the error code is.
        Log.i(TAG, what + " (sequence " + message.getSequence() + "): error code " + message.getErrorCode());
    }
}
