/*
 * Shared ObservableTransformers for threading. Both subscribe upstream on the io scheduler and
 * deliver results on the Android main thread. The overload that takes a lifecycle subject also
 * ends the stream once that subject emits ON_DESTROY.
 */
package com.melsanor.comm_core.net;

import android.arch.lifecycle.Lifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * <pre>
 *     desc   : 统一线程转换
 * </pre>
 */
public class RxSchedulers {

    /**
     * 没有生命周期的监听
     */
    public static <T> ObservableTransformer<T, T> compose() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 有生命周期的监听
     */
    public static <T> ObservableTransformer<T, T> compose(final PublishSubject<Lifecycle.Event> lifecycleSubject) {
        // Order matters here. The io subscribeOn sits nearest the source, so the upstream and the
        // takeUntil trigger are subscribed on io, and disposal also runs on io. The later
        // main-thread subscribeOn affects only the operators placed between the two, and observeOn
        // moves emissions to the main thread.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // A PublishSubject does not replay, so only an ON_DESTROY emitted after
                // subscription completes the stream. Other lifecycle events are filtered out and
                // never stop it.
                return upstream.takeUntil(lifecycleSubject.filter(new Predicate<Lifecycle.Event>() {
                    @Override
                    public boolean test(Lifecycle.Event lifecycle) throws Exception {
                        return lifecycle.equals(Lifecycle.Event.ON_DESTROY);
                    }
                }))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        /*doOnSubscribe在主线程执行*/
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
