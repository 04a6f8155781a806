/*
 * Static helpers that pass straight on to DimenUtils, NetworkUtils, ImageLoader and Log, plus
 * top-level extension functions that pass on to those helpers. @JvmStatic lets Java call them as
 * plain static methods.
 */
package com.melsanor.comm_core.helper

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.Utils
import com.melsanor.comm_core.util.DimenUtils
import com.melsanor.comm_core.util.ImageLoader

/**
 * View and resource helpers for the Kotlin screens.
 */
object ViewUtils {

    @JvmStatic
    fun getApplication(): Context = Utils.getApp()

    @JvmStatic
    fun getColor(colorRes: Int): Int = DimenUtils.getColor(colorRes)

    @JvmStatic
    fun dpToPx(dp: Float): Int = DimenUtils.dp2px(dp)

    @JvmStatic
    fun isNetworkConnected(): Boolean = NetworkUtils.isConnected()

    @JvmStatic
    fun setGone(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun setVisible(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun loadImg(iv: ImageView, url: String?) = ImageLoader.loadImage(iv, url)

    /**
     * Rounded corners of radius dp.
     */
    @JvmStatic
    fun loadImg(iv: ImageView, url: String?, radius: Int) = ImageLoader.loadImage(iv, url, radius)

    @JvmStatic
    fun logError(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

fun View.gone() = ViewUtils.setGone(this)

fun View.visible() = ViewUtils.setVisible(this)

/**
 * Same effect as gone(), kept under a second name for callers.
 */
fun View.setGone() = ViewUtils.setGone(this)

/**
 * Not an extension: a top-level function taking the view as an argument.
 */
fun setVisible(view: View) = ViewUtils.setVisible(view)

fun loadImg(iv: ImageView, url: String?) = ViewUtils.loadImg(iv, url)

fun ImageView.loadCircleImg(url: String) = ImageLoader.loadCircleImage(this, url)

/**
 * Rounds like DimenUtils.dp2px and then widens to float. For example, 24f at density 3 gives
 * 72.0f, never a fraction.
 */
fun dpToPx(dp: Float): Float = ViewUtils.dpToPx(dp).toFloat()
