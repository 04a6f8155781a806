/*
 * Fragment base that loads lazily: loadData runs once, at the point where the view has been
 * created and the fragment is visible to the user, whichever of the two happens last. It overrides
 * the view-cache methods with its own map, which searches the fragment's root view and is emptied
 * in onDestroyView.
 */
package com.melsanor.school_speech.base

import android.os.Bundle
import android.view.View
import com.melsanor.intl.greapp.base.KTFragment

abstract class BaseLazyFragment : KTFragment() {
    private var isViewCreated : Boolean = false
    private var isVisibleToUser : Boolean = false
    private var isDataLoaded : Boolean = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        tryLoadData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewCreated = true
        tryLoadData()
    }

    fun tryLoadData() {
        // Example: setUserVisibleHint(true) arriving before onActivityCreated does nothing, and
        // onActivityCreated then triggers the load. isDataLoaded is never reset, so recreating the
        // view does not load again.
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            loadData()
            isDataLoaded = true
        }
    }

    protected abstract fun loadData()

    override fun onDestroyView() {
        super.onDestroyView()
        // KTFragment.onDestroyView, reached through super, already calls this override. The second
        // call clears an already empty map.
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![id]
        if (cached == null) {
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
