/*
 * Launch screen that asks for storage read and write permissions, then hands off to the login
 * redirector. onCreate applies the app theme before the base class creates the window, and
 * finishes when the activity was brought to the front of an existing task. initData then runs the
 * permission request. A grant waits for RxJavaUtils.delay(1), then redirects and finishes; a
 * denial only finishes.
 */
package com.melsanor.school_speech.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.melsanor.comm_core.util.rx.helper.RxJavaUtils
import com.melsanor.intl.greapp.base.KTActivity
import com.melsanor.school_speech.R
import com.melsanor.school_speech.ui.login.redirect.LoginRedirector
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import io.reactivex.functions.Consumer

class SplashActivity : KTActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        initApp()
        AndPermission.with(this).runtime()
            .permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .onGranted(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    RxJavaUtils.delay(1, Consumer<Any> { t -> enterApp(t as Long?) })
                }

                private fun enterApp(t: Long?) {
                    LoginRedirector.getInstance()
                        .redirect(this@SplashActivity)
                    finish()
                }

            })
            .onDenied(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    finish()
                }
            })
            .start()
        val tvDebug: TextView = findViewById(R.id.tv_debug)
        // The label always shows RELEASE, the upper-cased constant.
        tvDebug.text = "release".toUpperCase()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.SchoolSpeech_App)
        super.onCreate(savedInstanceState)
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks an existing task being resumed, so the splash
        // closes instead of stacking above it.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        }
    }

    override fun initListeners() {

    }
}
