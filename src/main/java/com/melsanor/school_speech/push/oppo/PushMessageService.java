/*
 * Receives OPPO push command, app and SPT data messages, each through its own overload, and passes
 * each to the SDK base handling for that kind.
 */
package com.melsanor.school_speech.push.oppo;

import android.content.Context;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

/**
 * OPPO push service: hands every message type to the SDK's default handling.
 */
public class PushMessageService extends PushService {
    @Override
    public void processMessage(Context context, CommandMessage message) {
        super.processMessage(context, message);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        appMessage.getContent();

    }

    @Override
    public void processMessage(Context context, SptDataMessage dataMessage) {
        // Unlike the other two overloads, this hands the base class the application context
        // instead of the context it was given.
        super.processMessage(context.getApplicationContext(), dataMessage);
        dataMessage.getContent();
    }
}
