package com.melsanor.comm_core.base.ibase;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

/**
 * <pre>
 *     desc   : mvp中presenter基类接口
 * </pre>
 */
public interface IBasePresenter extends LifecycleObserver {

    /**
     * MvpActivity also calls this directly from its own onDestroy, so it does not rely on the
     * annotation alone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner lifecycleOwner);
}
