/*
 * Emits a TextView's text to an observer: the current text once subscribed, then the new text on
 * each change until disposed.
 */
package com.jakewharton.rxbinding3.text

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.jakewharton.rxbinding3.InitialValueObservable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class TextChangedObservable(private val view: TextView) : InitialValueObservable<CharSequence>() {

    override fun getInitialValue(): CharSequence = view.text

    override fun subscribeObserver(observer: Observer<in CharSequence>) {
        val listener = TextWatcherListener(view, observer)
        // onSubscribe runs before the watcher is added, so the observer holds the disposable
        // before any text event can reach it.
        observer.onSubscribe(listener)
        view.addTextChangedListener(listener)
    }

    private class TextWatcherListener(private val view: TextView,
                                      private val observer: Observer<in CharSequence>
    ) : MainThreadDisposable(), TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Drops changes that arrive after dispose but before the watcher has been removed.
            if (!isDisposed) {
                observer.onNext(s)
            }
        }

        /**
         * Runs when the subscription is disposed and detaches the watcher so the view stops
         * calling it.
         */
        override fun onDispose() {
            view.removeTextChangedListener(this)
        }

        override fun afterTextChanged(s: Editable) = Unit

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
    }
}
