@file:JvmName("RxView")
@file:JvmMultifileClass

package com.jakewharton.rxbinding3.view

import android.view.View
import io.reactivex.Observable

/**
 * Triggers when the view is clicked.
 */
fun View.clicks(): Observable<Unit> = ViewClickObservable(this)
