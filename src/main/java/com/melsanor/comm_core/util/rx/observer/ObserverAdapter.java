/*
 * An observer whose callbacks all do nothing, for subclasses that override only what they need.
 * Stream failures reach the ApiException overload of onError.
 */
package com.melsanor.comm_core.util.rx.observer;

import com.melsanor.comm_core.util.rx.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer with empty callbacks; failures arrive as ApiException.
 */
public class ObserverAdapter<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // The argument's static type is ApiException, so this picks the overload below rather than
        // recursing.
        onError(ApiException.from(e));
    }

    public void onError(ApiException e) {
    }

    @Override
    public void onComplete() {
    }
}
