/*
 * Unwraps each BaseModel a Retrofit stream emits. An err of 0 passes data to onSuccess; any other
 * value passes the whole model to onException, which only logs unless overridden.
 */
package com.melsanor.comm_core.net;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * <pre>
 *     desc   : 解包 BaseModel：err 为 0 时把 data 交给 onSuccess，否则交给 onException
 * </pre>
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private static final String TAG = "BaseObserver";

    protected abstract void onSuccess(T data);

    protected void onException(BaseModel baseModel) {
        Log.e(TAG, "onException: " + baseModel);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(T t) {
        // The item is cast to BaseModel, so the stream must emit the envelope itself.
        BaseModel model = (BaseModel) t;
        if (model.err == 0) {
            onSuccess((T) model.getData());
        } else {
            onException(model);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Transport and parse failures are only logged; neither onSuccess nor onException runs.
        Log.e(TAG, "onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
