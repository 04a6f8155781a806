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
     * MvpActivity also calls this directly from its own onDestroy when the lifecycle has not
     * already delivered ON_DESTROY, so it runs once and does not rely on the annotation alone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner lifecycleOwner);
}
