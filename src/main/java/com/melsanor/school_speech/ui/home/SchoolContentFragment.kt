/*
 * Loads one home tab's posts lazily: loadData runs requestList, which calls home.morev2 for ten
 * posts at a time and merges the reply into the SchoolAdapter. HomeIndexCache keeps the list per
 * user and tab. The cached copy sets the has parameter, and it fills the list when a refresh
 * returns nothing or the device is offline. noMoreData, set from each reply's size, decides
 * whether the adapter's load-more listener asks for another page. Network events and home-tab
 * events trigger a refresh.
 */
package com.melsanor.school_speech.ui.home

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_common_lib.session.UserManager
import com.melsanor.school_speech.R
import com.melsanor.school_speech.base.BaseLazyFragment
import com.melsanor.school_speech.entity.HomeIndexEntity
import com.melsanor.school_speech.entity.event.HomeTabEvent
import com.melsanor.school_speech.entity.event.NetEvent
import com.melsanor.school_speech.post.HomeIndexCache
import com.melsanor.school_speech.ui.home.adapter.SchoolAdapter
import com.melsanor.school_speech.ui.state.StateView
import com.melsanor.school_weight_lib.CustomLoadMoreView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A home tab without sub-tabs (同校): its posts as full cards (SchoolAdapter) with share, comment,
 * collect and like, pull to refresh, paging, and the tab's cached list while offline.
 */
class SchoolContentFragment : BaseLazyFragment() {

    /**
     * Set after each successful reply and read by the load-more listener; it becomes true once a
     * reply returns fewer than 10 posts.
     */
    private var noMoreData = false

    private val tabName: String
        get() = arguments?.getString("TAB_NAME") ?: ""

    /**
     * Read afresh on each use; the !! throws if no user info is held.
     */
    private val userId: Int
        get() = UserManager.getInstance().getUserInfo()!!.id.toInt()

    /**
     * Looked up on every use and needs the view, since requireView throws once it is gone; this is
     * why the callbacks check view first.
     */
    private val schoolAdapter: SchoolAdapter
        get() = requireView().findViewById<RecyclerView>(R.id.rv_home_content).adapter as SchoolAdapter

    override fun getLayoutId(): Int = R.layout.fragment_child_content_layout

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        val refreshLayout: SwipeRefreshLayout = view.findViewById(R.id.home_content_srl)
        refreshLayout.setColorSchemeColors(ViewUtils.getColor(R.color.cl_F5365A))
        // A pull always reloads from the first page.
        refreshLayout.setOnRefreshListener { requestList() }
        val recycler: RecyclerView = view.findViewById(R.id.rv_home_content)
        recycler.layoutManager = LinearLayoutManager(activity)
        // Starts empty; the first posts come through loadData. The adapter gets the fragment's
        // lifecycle subject and child fragment manager.
        val adapter = SchoolAdapter(ArrayList(), lifecycleSubject, childFragmentManager)
        adapter.bindToRecyclerView(recycler)
        adapter.setLoadMoreView(CustomLoadMoreView())
        // Offline, the row shows failure so it can be tapped again. After a short reply it shows
        // the end. Otherwise the next page is fetched, starting at the current item count.
        adapter.setOnLoadMoreListener({
            if (!ViewUtils.isNetworkConnected()) {
                adapter.loadMoreFail()
                ToastUtils.showShort(getString(R.string.str_no_net_prompts))
            } else if (noMoreData) {
                adapter.loadMoreEnd()
            } else {
                requestList(true)
            }
        }, recycler)
        // schoolAdapter reads the adapter back from this RecyclerView, so it must be set here.
        recycler.adapter = adapter
    }

    /**
     * Called by the lazy base class; the first load is a refresh.
     */
    override fun loadData() = requestList()

    private fun requestList(loadMore: Boolean = false) {
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.home_content_srl)
        // Only a refresh shows the spinner; a page load uses the adapter's own loading row.
        if (!loadMore) refreshLayout.isRefreshing = true
        // Read before the request so both callbacks can fall back to it.
        val cache = HomeIndexCache.loadList(userId, tabName)
        // has is 0 when HomeIndexCache.isEmptyList reports the cache empty, otherwise 1. start is
        // 0 for a refresh and the shown count for a page; for example, with 20 posts shown, the
        // request asks for 10 posts starting at 20.
        requestData(
            CommonParamsEntity.create().setMethod("home.morev2").setParams(
                CommonParamsEntity.ParamsBean.create()
                    .setTab(arguments?.getString("PATER_TAB_ID") ?: "")
                    .setHas(if (HomeIndexCache.isEmptyList(cache)) "0" else "1")
                    .setLimit("10")
                    .setStart(if (loadMore) schoolAdapter.data.size.toString() else "0")
            ),
            object : DefaultModelCallbacks<HomeIndexEntity>() {
                override fun onSuccess(data: HomeIndexEntity) {
                    // The reply can arrive after the view is destroyed; then nothing is touched.
                    if (view == null) return
                    refreshLayout.isRefreshing = false
                    if (loadMore) {
                        // A page appends; the refresh branches below replace the whole list.
                        schoolAdapter.addData(data.list)
                    } else if (data.list.isEmpty() && schoolAdapter.data.isEmpty() && cache != null) {
                        // Nothing new for this device: what it saw last time.
                        schoolAdapter.setNewData(cache)
                    } else {
                        // A refresh puts the new posts above those shown.
                        val list = ArrayList(data.list)
                        // For example, 3 new posts and 10 shown give 13, with the new ones first.
                        list.addAll(schoolAdapter.data)
                        schoolAdapter.setNewData(list)
                    }
                    // A short reply marks the end: 10 posts keeps paging on, and 7 stops it. An
                    // empty refresh also sets it.
                    noMoreData = data.list.size < 10
                    if (noMoreData) schoolAdapter.loadMoreEnd() else schoolAdapter.loadMoreComplete()
                    // Checked after the merge, so a cache fallback counts as content.
                    if (schoolAdapter.data.isEmpty()) {
                        // The tab named 同校 gets its own empty state; every other tab gets the
                        // general one.
                        schoolAdapter.setEmptyView(StateView(if (tabName == "同校") StateView.STATE_SCHOOL_TAB_EMPTY else StateView.STATE_TAB_EMPTY))
                    } else {
                        // Only the first 30 shown items are saved; with 45 shown, items 0 to 29
                        // are kept.
                        HomeIndexCache.saveList(schoolAdapter.data.take(30), userId, tabName)
                    }
                }

                override fun onException(model: BaseModel<*>?) {
                    super.onException(model)
                    if (view == null) return
                    refreshLayout.isRefreshing = false
                    // Also ends a pending page load as failed, so its row can be retried.
                    schoolAdapter.loadMoreFail()
                    // Offline (-5): the tab's cached posts while nothing is shown.
                    if (model?.err == -5 && schoolAdapter.data.isEmpty() && cache != null) {
                        schoolAdapter.setNewData(cache)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    if (view == null) return
                    refreshLayout.isRefreshing = false
                    // Unlike onException, this path has no cache fallback.
                    schoolAdapter.loadMoreFail()
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Any) {
        // The parameter accepts any event, so this filters by type. NetEvent refreshes any tab
        // whose view exists, HomeTabEvent refreshes only the visible tab, and anything else is
        // ignored.
        if (view != null && (event is NetEvent || (event is HomeTabEvent && userVisibleHint))) requestList()
    }

    companion object {
        /**
         * tab is stored as PATER_TAB_ID and sent as the request's tab. name is stored as TAB_NAME,
         * which keys the cache and picks the empty state.
         */
        fun newInstance(tab: String, name: String): SchoolContentFragment {
            val fragment = SchoolContentFragment()
            val args = Bundle()
            args.putString("PATER_TAB_ID", tab)
            args.putString("TAB_NAME", name)
            fragment.arguments = args
            return fragment
        }
    }
}
