/*
 * Hides the TextView for an empty string, and otherwise shows it with that text.
 */
package com.melsanor.school_speech.post

import android.widget.TextView
import com.melsanor.comm_core.helper.ViewUtils

fun TextView.setVisibleText(text: String) {
    if (text.isEmpty()) {
        ViewUtils.setGone(this)
    } else {
        ViewUtils.setVisible(this)
        this.text = text
    }
}
