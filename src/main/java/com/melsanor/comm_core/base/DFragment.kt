/*
 * Base fragment that ties shared services to the fragment lifecycle. Event bus registration runs
 * from onAttach to onDetach. A state manager built from the host activity backs showState.
 * onDetach also cancels the coroutine scope and disposes the collected Rx subscriptions. A view
 * lookup cache searches within the fragment's root view and is emptied in onDestroyView, so cached
 * views do not outlive the hierarchy they came from.
 */
package com.melsanor.comm_core.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.IntentUtils
import com.melsanor.comm_core.helper.EventBusUtils
import com.melsanor.comm_core.statemanager.repository.StateRepository
import com.melsanor.comm_core.statemanager.manager.StateManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class DFragment : BaseFragment(), BaseContract.ActivityHooks,
    CoroutineScope by MainScope() {
    /**
     * 状态管理器
     */
    private lateinit var stateManager: StateManager

    /**
     * Created on the first findViewCached call and emptied, not discarded, when the view is
     * destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private val disposables = CompositeDisposable()

    protected fun getDisposables(): CompositeDisposable {
        return disposables
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        EventBusUtils.register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Built from the host activity before super.onCreate; showState depends on it.
        stateManager = StateManager.newInstance(activity, StateRepository(activity))
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun onDetach() {
        // Cancels the MainScope first so its coroutines stop before the fragment leaves its
        // activity.
        cancel()
        super.onDetach()
        EventBusUtils.unregister(this)
        // After this, the CompositeDisposable disposes any further additions immediately.
        disposables.dispose()
    }

    /**
     * @Function: startActivityChecked
     * @Description: Intent 校验通过后 启动 Activity 的方法
     */
    protected fun startActivityChecked(clz: Class<out Activity>) {
        val intent = Intent(activity, clz)
        // Starts only when some activity can handle the intent.
        if (IntentUtils.isIntentAvailable(intent)) {
            startActivity(intent)
        }
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun showState(state: String): Boolean = stateManager.showState(state)



    open fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached: View? = viewCache!![id]
        if (cached == null) {
            // With no root view, before onCreateView or after onDestroyView, null is returned and
            // nothing is cached.
            val root = view ?: return null
            cached = root.findViewById(id)
            // A null result is stored but reads back as null, so that id is searched again next
            // time.
            viewCache?.put(id, cached)
        }
        return cached
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * @Function: basegetEvent
     * @Description: 用以接受 传递的信息
     */
    @Subscribe(threadMode = ThreadMode.POSTING,priority = 0, sticky = true)
    fun basegetEvent(message: String) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps the next view hierarchy from receiving views of the destroyed one.
        clearViewCache()
    }

    override fun initConfig() {

    }
}
