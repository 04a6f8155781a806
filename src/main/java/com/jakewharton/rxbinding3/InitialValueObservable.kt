/*
 * Base for observables that, on subscribe, first let the subclass hook up the observer and then
 * emit a current value to it.
 */
package com.jakewharton.rxbinding3

import io.reactivex.Observable
import io.reactivex.Observer

abstract class InitialValueObservable<T> : Observable<T>() {
    override fun subscribeActual(observer: Observer<in T>) {
        subscribeObserver(observer)
        observer.onNext(getInitialValue())
    }

    protected abstract fun subscribeObserver(observer: Observer<in T>)

    protected abstract fun getInitialValue(): T
}
