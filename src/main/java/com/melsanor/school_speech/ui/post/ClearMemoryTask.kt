/*
 * Requests garbage collection, then clears Glide's in-memory image cache through the application
 * context.
 */
package com.melsanor.school_speech.ui.post

import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide

internal object ClearMemoryTask:Runnable {

  override fun run() {
        System.gc()
        Glide.get(Utils.getApp()).clearMemory()
  }
}
