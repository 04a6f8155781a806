/*
 * Fragment counterpart of the activity base, with the same empty hooks and click binding whose
 * subscriptions go to addDisposable. Its per-id view cache searches the fragment's root view. The
 * cache is emptied in onDestroyView, so lookups made after the view is recreated search the new
 * view tree.
 */
package com.melsanor.intl.greapp.base

import android.os.Bundle
import android.view.View
import com.melsanor.comm_core.util.rx.RxBindingUtils
import com.melsanor.school_speech.base.BaseFragment
import io.reactivex.functions.Consumer

abstract class KTFragment : BaseFragment() {
    override fun onPostInit() {

    }

    override fun initViews(rootView: View?, savedInstanceState: Bundle?) {

    }

    override fun onClick(v: View?) {

    }

    @JvmName("bindViewClick")
    fun View.bindClick(function: (any: Any) -> Unit) {
        RxBindingUtils.setViewClicks(this, ClickConsumer(function)).apply { addDisposable(this) }
    }

    @JvmName("bindViewClick")
    fun View.bindClick(action: Consumer<Any>) {
        RxBindingUtils.setViewClicks(this, action).apply { addDisposable(this) }
    }

    fun bindClick(view: View, function: (any: Any) -> Unit) = view.bindClick(function)

    fun bindClick(view: View, action: Consumer<Any>) = view.bindClick(action)

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super. Without it, a recreated view would still be served cached views from
        // the destroyed one.
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![id]
        if (cached == null) {
            // The fragment has no view before onCreateView and after onDestroyView. Returning here
            // stores nothing, so a later call looks the id up again.
            val rootView = view ?: return null
            cached = rootView.findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
