/*
 * Activity base that gives TActivity's hooks empty bodies, binds view clicks through
 * RxBindingUtils, and caches view lookups by id. Each click subscription is passed to
 * addDisposable, so the activity owns its lifetime. Views are cached in a map that is created on
 * first use.
 */
package com.melsanor.intl.greapp.base

import android.os.Bundle
import android.view.View
import com.melsanor.comm_core.util.rx.RxBindingUtils
import com.melsanor.school_speech.base.TActivity
import io.reactivex.functions.Consumer

abstract class KTActivity : TActivity() {
    override fun onPostInit() {

    }

    override fun initViews(rootView: View?, savedInstanceState: Bundle?) {

    }

    override fun onClick(v: View?) {

    }

    @JvmName("bindViewClick")
    fun View.bindClick(function: (any: Any) -> Unit) {
        // The lambda is wrapped in ClickConsumer so it shares the Consumer path with the overload
        // below.
        RxBindingUtils.setViewClicks(this, ClickConsumer(function)).apply { addDisposable(this) }
    }

    @JvmName("bindViewClick")
    fun View.bindClick(action: Consumer<Any>) {
        RxBindingUtils.setViewClicks(this, action).apply { addDisposable(this) }
    }

    fun bindClick(view: View, function: (any: Any) -> Unit) = view.bindClick(function)

    fun bindClick(view: View, action: Consumer<Any>) = view.bindClick(action)

    private var viewCache: HashMap<Int, View>? = null
    /**
     * On a miss, findViewById runs and its result is stored under the id. Later calls for that id
     * skip the view tree.
     */
    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![id]
        if (cached == null) {
            cached = findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }
}
