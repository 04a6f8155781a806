/*
 * Base for request managers. It builds its model once and runs each observable through the
 * lifecycle-bound transformer. While a request with loading enabled is in flight, it shows a
 * locked loading dialog on the top activity. Every subscription goes into one CompositeDisposable,
 * so cancelRequests disposes all of them together. Outcomes reach the MVPModelCallbacks after
 * BaseObserver's own handling.
 */
package com.melsanor.comm_core.base.mvp;

import android.arch.lifecycle.Lifecycle;

import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.comm_core.net.BaseObserver;
import com.melsanor.comm_core.net.MVPModelCallbacks;
import com.melsanor.comm_core.net.RxSchedulers;
import com.melsanor.comm_core.weight.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * <pre>
 *     desc   : mvp中网络请求基类
 * </pre>
 */

public abstract class MvpRequestManager<E> {

    protected E getModel() {
        return model;
    }

    private E model;

    private final CompositeDisposable disposables = new CompositeDisposable();

    protected abstract E createModel();

    /**
     * createModel runs inside this superclass constructor, before subclass field initializers, so
     * it must not depend on subclass fields.
     */
    protected MvpRequestManager() {
        model = createModel();
    }

    /**
     * This overload always shows the loading dialog.
     */
    protected <T> void executeRequest(Observable<T> observable, PublishSubject<Lifecycle.Event> lifecycleSubject, MVPModelCallbacks<T> callbacks) {
        executeRequest(observable, lifecycleSubject, callbacks, true);
    }


    protected <T> void executeRequest(Observable<T> observable, PublishSubject<Lifecycle.Event> lifecycleSubject, MVPModelCallbacks<T> callbacks, boolean loading) {

        // The dialog is shown on subscribe and hidden in doFinally. doFinally runs after success,
        // error or disposal, which includes the completion that takeUntil forces on ON_DESTROY, so
        // a shown dialog does not stay up.
        observable.compose(RxSchedulers.compose(lifecycleSubject))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (loading) {
                            LoadingDialog.displayLocked(com.blankj.utilcode.util.ActivityUtils.getTopActivity());
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (loading) {
                            LoadingDialog.hide(com.blankj.utilcode.util.ActivityUtils.getTopActivity());
                        }
                    }
                })
                .subscribe(new BaseObserver<T>() {
                    @Override
                    protected void onSuccess(T data) {
                        callbacks.onSuccess(data);
                    }

                    @Override
                    protected void onException(BaseModel baseModel) {
                        // BaseObserver's handling runs first, then the caller's callback.
                        super.onException(baseModel);
                        callbacks.onException(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callbacks.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is recorded before BaseObserver sees it, so
                        // cancelRequests can reach every running request.
                        disposables.add(disposable);
                        super.onSubscribe(disposable);
                    }
                });
    }

    public void cancelRequests() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
