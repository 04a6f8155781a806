/*
 * Turns a view's focus changes into Boolean events. It emits whether the view has focus right
 * after subscribing, then each change until disposed.
 */
package com.jakewharton.rxbinding3.view

import android.view.View
import com.jakewharton.rxbinding3.InitialValueObservable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * 通过内部类实现事件的订阅
 */
internal class ViewFocusChangeObservable(private val view: View) : InitialValueObservable<Boolean>() {

    override fun getInitialValue(): Boolean = view.hasFocus()

    override fun subscribeObserver(observer: Observer<in Boolean>) {
        val listener = FocusChangeListener(view, observer)
        observer.onSubscribe(listener)
        // The property holds one listener, so a new subscription replaces the previous one.
        view.onFocusChangeListener = listener
    }

    private class FocusChangeListener(private val view: View,
                                      private val observer: Observer<in Boolean>
    ) : MainThreadDisposable(), View.OnFocusChangeListener {

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (!isDisposed) {
                observer.onNext(hasFocus)
            }
        }

        override fun onDispose() {
            // Clearing the listener on dispose ends delivery and drops the view's reference to
            // this observer.
            view.onFocusChangeListener = null
        }
    }
}
