package com.melsanor.comm_core.util.rx.helper;

import com.melsanor.comm_core.util.rx.observer.ObserverAdapter;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Timers delivered on the main thread.
 */
public class RxJavaUtils {

    /**
     * The seconds left, once a second from seconds down to 0, then completion; for example 2
     * emits 2, 1 and 0 and completes two seconds after subscribing.
     */
    public static Observable<Long> countdown(final long seconds) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(seconds + 1)
                .map(tick -> seconds - tick)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Disposable countDown(long seconds, ObserverAdapter<Long> observer) {
        return countdown(seconds).subscribeWith(observer);
    }

    /**
     * Emits 0L once, after the given seconds.
     */
    public static Disposable delay(long seconds, Consumer<Object> consumer) {
        return Observable.timer(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }
}
