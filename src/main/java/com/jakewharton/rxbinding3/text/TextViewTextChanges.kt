/*
 * Exposes a TextView's text changes, starting with its current text.
 */
package com.jakewharton.rxbinding3.text

import android.widget.TextView
import com.jakewharton.rxbinding3.InitialValueObservable

fun TextView.textChanges(): InitialValueObservable<CharSequence>  = TextChangedObservable(this)
