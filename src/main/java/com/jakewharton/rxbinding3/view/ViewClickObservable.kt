/*
 * Turns clicks on a view into Unit events. After the main-thread check it installs a listener that
 * forwards each click until disposed, and disposing clears the view's click listener.
 */
package com.jakewharton.rxbinding3.view

import android.view.View
import com.jakewharton.rxbinding3.mainthread.checkMainThread
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * 通过内部类的方式实现对事件的监听
 */
internal class ViewClickObservable(private val view: View) : Observable<Unit>() {

    override fun subscribeActual(observer: Observer<in Unit>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = ClickListener(view, observer)
        observer.onSubscribe(listener)
        // The view holds a single click listener, so this replaces any earlier one, including one
        // from another subscription.
        view.setOnClickListener(listener)
    }

    private class ClickListener(private val view: View,
                                private val observer: Observer<in Unit>
    ) : MainThreadDisposable(), View.OnClickListener {

        override fun onClick(v: View) {
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }

        override fun onDispose() {
            view.setOnClickListener(null)
        }
    }
}
