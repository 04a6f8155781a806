@file:JvmName("RxView")
@file:JvmMultifileClass

package com.jakewharton.rxbinding3.view

import android.view.View
import com.jakewharton.rxbinding3.InitialValueObservable

/**
 * Triggers when the view focus changes.  Emits the current `boolean` focused value.
 */
fun View.focusChanges(): InitialValueObservable<Boolean> =
    ViewFocusChangeObservable(this)
