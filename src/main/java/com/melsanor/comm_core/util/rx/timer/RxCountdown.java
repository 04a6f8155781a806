/*
 * Starts RxJavaUtils.countdown with an observer that receives each remaining second on the main
 * thread.
 */
package com.melsanor.comm_core.util.rx.timer;

import com.melsanor.comm_core.util.rx.helper.RxJavaUtils;
import com.melsanor.comm_core.util.rx.observer.BaseObserver;

import io.reactivex.disposables.Disposable;

/**
 * A seconds countdown for resend buttons; see RxJavaUtils.countdown.
 */
public class RxCountdown {

    /**
     * Returns the observer itself; disposing it stops the ticks.
     */
    public static Disposable start(long seconds, BaseObserver<Long> observer) {
        return RxJavaUtils.countdown(seconds).subscribeWith(observer);
    }
}
