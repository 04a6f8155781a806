package com.melsanor.school_speech.push.oppo;

import android.content.Context;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.d.a_2;
import com.heytap.mcssdk.d.b_2;
import com.heytap.mcssdk.d.e;

/**
 * OPPO push service: hands every message type to the SDK's default handling.
 */
public class PushMessageService extends PushService {
    @Override
    public void a(Context context, b_2 message) {
        super.a(context, message);
    }

    @Override
    public void a(Context context, a_2 reg) {
        super.a(context, reg);
        reg.a();

    }

    @Override
    public void a(Context context, e appMessage) {
        // Unlike the other overrides, this one gives the SDK the application context rather than
        // the context it was handed.
        super.a(context.getApplicationContext(), appMessage);
        appMessage.c();
    }
}
