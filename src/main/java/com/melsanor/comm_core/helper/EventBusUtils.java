/*
 * Wraps the default EventBus instance. register checks first, because registering the same
 * subscriber twice makes EventBus throw.
 */
package com.melsanor.comm_core.helper;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     desc   : EvenBus公共使用类
 * </pre>
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
