/*
 * Guards subscriptions to the Android main thread. Off that thread, the observer gets an empty
 * disposable and then an error, and the caller receives false.
 */
package com.jakewharton.rxbinding3.mainthread

import android.os.Looper
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

internal fun checkMainThread(observer: Observer<*>): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        observer.onSubscribe(Disposables.empty())
        observer.onError(IllegalStateException(
            "Expected to be called on the main thread but was " + Thread.currentThread().name))
        return false
    }
    return true
}
