/*
 * Base activity that ties shared services to each screen's lifecycle. On create it runs
 * BgInjector.inject, builds a state manager and registers with the event bus, and every
 * setContentView routes the content through the state manager's wrap. On destroy it cancels
 * coroutines, releases the state manager, unregisters and disposes the collected Rx subscriptions.
 * It also sets a white status bar with dark font, using fitsSystemWindows unless setupImmersionBar
 * has already run. It also offers a loading dialog, network-checked navigation and a view lookup
 * cache.
 */
package com.melsanor.comm_core.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ToastUtils
import com.gyf.barlibrary.ImmersionBar
import com.melsanor.comm_core.R
import com.melsanor.comm_core.helper.EventBusUtils
import com.melsanor.comm_core.helper.NetworkUtils
import com.melsanor.comm_core.statemanager.listener.StateListener
import com.melsanor.comm_core.statemanager.repository.StateRepository
import com.melsanor.comm_core.statemanager.manager.StateManager
import com.melsanor.comm_core.weight.LoadingDialog
import com.xueh.bg.BgInjector
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class DActivity : BaseActivity(), BaseContract.ActivityHooks,
    CoroutineScope by MainScope() {

    /**
     * Set by either setup method, null until one runs, and destroyed in onDestroy.
     */
    private var immersionBar: ImmersionBar? = null

    /**
     * Created on the first findViewCached call; maps view ids to looked-up views.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 状态管理器
     */
    lateinit var stateManager: StateManager

    /**
     * Collects subscriptions from addDisposable and is disposed in onDestroy; a disposed
     * CompositeDisposable disposes anything added later right away.
     */
    private val disposables = CompositeDisposable()

    protected fun getImmersionBar(): ImmersionBar? {
        return immersionBar
    }

    protected fun getDisposables(): CompositeDisposable {
        return disposables
    }

    override fun initConfig() {
    }

    /**
     * 配置
     */
    private var immersionPending = true

    fun setupImmersionBar() {
        // Clearing the flag makes onCreate skip the fitsSystemWindows variant.
        immersionPending  = false
        immersionBar = ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .autoStatusBarDarkModeEnable(true,0.3f)
                .autoDarkModeEnable(true,0.2f)
                .navigationBarEnable(false)
        immersionBar?.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BgInjector.inject(this);
        // The state manager must exist before any setContentView call, since every overload passes
        // content through it and an unset lateinit would throw.
        stateManager = StateManager.newInstance(this, StateRepository(this))
        super.onCreate(savedInstanceState)
        // Applies the fitsSystemWindows configuration only when setupImmersionBar has not already
        // run.
        if (immersionPending) {
            setupImmersionBarWithFit()
        }
        EventBusUtils.register(this)
    }

    override fun setContentView(view: View) {
        // Each overload installs whatever wrap returns, so the state layer sits around the
        // caller's own layout.
        super.setContentView(stateManager.wrap(view))
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(stateManager.wrap(layoutResID))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(stateManager.wrap(view), params)
    }

    override fun onDestroy() {
        // Cancels the MainScope this class delegates to, stopping coroutines launched from the
        // activity before teardown continues.
        cancel()
        super.onDestroy()
        stateManager.release()
        EventBusUtils.unregister(this)
        disposables.dispose()
        if (immersionBar != null) {
            immersionBar?.destroy()
        }
    }

    /**
     * 带 fitsSystemWindows 的沉浸式状态栏配置
     */
    protected fun setupImmersionBarWithFit() {
        immersionBar = ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .autoStatusBarDarkModeEnable(true, 0.3f)
            .autoDarkModeEnable(true, 0.2f)
            .navigationBarEnable(false)
        immersionBar?.init()
    }

    /**
     * 显示加载提示框
     */
    protected fun showLoadingDialog() {
        LoadingDialog.displayLocked(this)
    }

    /**
     * 隐藏加载提示框
     */
    protected fun hideLoadingDialog() {
        LoadingDialog.hide(this)
    }

    /**
     * @Function: startActivityChecked
     * @Description: 检查网络后 启动 Activity 的方法
     */
    protected fun startActivityChecked(intent: Intent, checkNetwork: Boolean) {
        // With checkNetwork, starts only when connected; otherwise shows the no-network prompt as a
        // toast and does not start.
        if (checkNetwork) {
            if (NetworkUtils.isConnected()) {
                startActivity(intent)
            } else {
                ToastUtils.showShort(getString(R.string.str_no_net_prompts))
            }
        } else {
            startActivity(intent)
        }
    }

    /**
     * @Function: basegetEvent
     * @Description: 用以接受 传递的信息
     */
    @Subscribe(threadMode = ThreadMode.POSTING,priority = 0, sticky = true)
    fun basegetEvent(message: String) {

    }

    protected fun startActivityChecked(clz: Class<out Activity>, checkNetwork: Boolean) {
        // Builds an explicit intent for the class and applies the same network check.
        startActivityChecked(Intent(this, clz), checkNetwork)
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun addStateListener(listener: StateListener) {
        stateManager.addStateListener(listener)
    }

    open fun showState(state: String): Boolean = stateManager.showState(state)

    /**
     * Example: the first call for an id runs findViewById and stores the view; later calls return
     * the stored instance without searching. Entries are never removed in this class.
     */
    open fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var cached: View? = viewCache!!.get(id)
        // A failed lookup stores null, which reads back as null, so that id is searched again on
        // every call.
        if (cached == null) {
            cached = findViewById(id)
            viewCache!!.put(id, cached)
        }

        return cached
    }
}
