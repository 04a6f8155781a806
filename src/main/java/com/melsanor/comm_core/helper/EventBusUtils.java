package com.melsanor.comm_core.helper;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     desc   : EvenBus公共使用类
 * </pre>
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.a().b(subscriber)) {
            EventBus.a().a(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.a().c(subscriber);
    }

    public static void post(Object miniAppMsg) {
        EventBus.a().d(miniAppMsg);
    }
}
