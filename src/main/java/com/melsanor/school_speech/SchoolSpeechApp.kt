/*
 * Application entry point that sets up third-party services and app-wide UI defaults when the
 * process starts. attachBaseContext installs multidex first. onCreate then starts push,
 * initialises analytics with the install channel, initialises the Mob SDK and the Aria downloader,
 * resets the session, registers activity callbacks and applies toast and state-view defaults. The
 * lifecycle callbacks style any activity whose layout holds the shared title bar, and make its
 * left button finish that activity.
 */
package com.melsanor.school_speech

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.multidex.MultiDex
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.arialyy.aria.core.Aria
import com.blankj.utilcode.util.ToastUtils
import com.meituan.android.walle.WalleChannelReader
import com.mob.MobSDK
import com.melsanor.comm_core.statemanager.manager.StateManager
import com.melsanor.comm_core.util.DimenUtils
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.comm_core.weight.commtitle.TitleBarListenerAdapter
import com.melsanor.school_common_lib.picker.AppHelper
import com.melsanor.school_speech.post.EventTracker
import com.melsanor.school_speech.post.SessionHelper
import com.melsanor.school_speech.push.PushManager
import com.melsanor.school_speech.ui.state.NoPostStateView
import com.umeng.commonsdk.UMConfigure
import com.xueh.picselect.lib.cockroach.CockroachHelpter

class SchoolSpeechApp : Application() {
    // Before any class of a secondary dex is loaded (pre-Lollipop), so before onCreate.
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        PushManager.initPush()
        initUmengAndChannel()
        MobSDK.init(this)
        Aria.init(this).appConfig.setUseBroadcast(true)
        // Resets the session state kept by SessionHelper on each process start.
        SessionHelper.resetSession()
        registerActivityCallbacks()
        initUiDefaults()
    }

    private fun registerActivityCallbacks() {
        this.registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    private fun initUiDefaults() {
        ToastUtils.setGravity(Gravity.CENTER, 0, 0)
        // Toasts get a translucent black background (alpha a0) and white text, and appear centred
        // on screen.
        ToastUtils.setBgColor(Color.parseColor("#a0000000"))
        ToastUtils.setMsgColor(DimenUtils.getColor(R.color.white))
        // Registers NoPostStateView with StateManager under the key "NONE", so screens can switch
        // to that state by name.
        StateManager.register("NONE", NoPostStateView::class.java)
        //报错捕捉类
        CockroachHelpter.install()
    }

    private fun initUmengAndChannel() {
        UMConfigure.setLogEnabled(false)
        //获取当前渠道号
        var channelName: String? = WalleChannelReader.getChannel(applicationContext)
        //判断有没有让工具去打渠道
        if (TextUtils.isEmpty(channelName)) {
            // This fallback applies when Walle finds no channel written into the APK, for example
            // in a build that was not packed per channel.
            channelName = AppHelper.getMetaDataString(applicationContext, "CHANNEL")
        }
        // The channel may still be null or empty if the manifest has no CHANNEL entry. It is
        // passed to Umeng as it is.
        UMConfigure.init(this, null, channelName, UMConfigure.DEVICE_TYPE_PHONE, "")

        // Event bindings are set up only after UMConfigure.init has run.
        EventTracker.initBindings()
    }

    class ActivityCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Only activities whose view tree already contains the commtitle id are styled. The
            // cast assumes that view is a CommTitleView.
            if (activity.findViewById<View>(com.tencent.qcloud.tim.uikit.R.id.commtitle) != null) {
                with(activity.findViewById<View>(com.tencent.qcloud.tim.uikit.R.id.commtitle) as CommTitleView) {
                    titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    // The left title-bar button finishes the activity that owns the bar.
                    setOnTitleBarListener(FinishOnClick(activity))
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
        }

        /**
         * Holds the one activity it finishes. A new instance is created for each styled activity.
         */
        class FinishOnClick(private val activity: Activity) : TitleBarListenerAdapter() {
            override fun onLeftClick(v: View) {
                activity.finish()
            }
        }
    }
}
