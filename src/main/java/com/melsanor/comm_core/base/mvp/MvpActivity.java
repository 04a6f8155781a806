package com.melsanor.comm_core.base.mvp;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;

import com.melsanor.comm_core.base.DActivity;
import com.melsanor.comm_core.base.ibase.IBasePresenter;
import com.melsanor.comm_core.base.ibase.IBaseView;

import io.reactivex.subjects.PublishSubject;

/**
 * <pre>
 *     desc   : mvp中activity基类
 * </pre>
 */
public abstract class MvpActivity<P extends IBasePresenter> extends DActivity implements IBaseView {

    protected P presenter;

    /*Lifecycle事件触发*/
    public final PublishSubject<Lifecycle.Event> lifecycleSubject = PublishSubject.create();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is created before super.onCreate, so it already exists when the
        // BaseActivity hooks run.
        presenter = createPresenter(this);
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter(IBaseView view);

    @Override
    protected void onDestroy() {
        // This emission ends every request composed with RxSchedulers.compose(lifecycleSubject).
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY);
        // createPresenter may return null, and then there is no presenter to notify; nor is there
        // once the lifecycle has already passed ON_DESTROY to the presenter it observes.
        if (presenter != null && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            presenter.onDestroy(this);
        }
        super.onDestroy();
        getLifecycle().removeObserver(presenter);
    }

}
