package com.melsanor.comm_core.util.rx.observer;

import com.melsanor.comm_core.util.rx.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer that hands each item to onResult and a failure, as ApiException, to onFailure.
 * onStart runs on subscribe.
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {

    public abstract void onResult(T result);

    public abstract void onFailure(ApiException e);

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(ApiException.from(e));
    }

    @Override
    public void onComplete() {
    }
}
