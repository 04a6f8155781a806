/*
 * Shows one feed of posts in a two-column staggered grid, and the POST_TYPE argument picks the
 * server method: 1 for collected posts, 2 for the user's own posts, anything else for the home
 * feed. onViewReady builds the pull-to-refresh layout and the adapter, and loadData, onResume, the
 * refresh gesture and the EventBus subscribers call requestList and requestTopics. Their callbacks
 * fill the adapter, switch its load-more footer and set empty views. For the home feed,
 * HomeIndexCache, keyed by the user id and TAB_NAME, stores part of the shown list and is read
 * back when a reply is empty or fails. Every adapter access goes through homeAdapter, which reads
 * the adapter from the RecyclerView, so it works only after onViewReady has attached it.
 */
package com.melsanor.school_speech.ui.home

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.helper.EventBusUtils
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonEntity
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_common_lib.session.UserManager
import com.melsanor.school_speech.R
import com.melsanor.school_speech.base.BaseLazyFragment
import com.melsanor.school_speech.entity.HomeIndexEntity
import com.melsanor.school_speech.entity.TopicIndexEntity
import com.melsanor.school_speech.entity.event.HomeRefresh
import com.melsanor.school_speech.entity.event.HomeTabEvent
import com.melsanor.school_speech.entity.event.MyTabEvent
import com.melsanor.school_speech.entity.event.NetEvent
import com.melsanor.school_speech.entity.event.PostEvent
import com.melsanor.school_speech.entity.event.ScrollState
import com.melsanor.school_speech.entity.event.SelectItem
import com.melsanor.school_speech.post.HomeIndexCache
import com.melsanor.school_speech.post.PostHelper
import com.melsanor.school_speech.ui.MainActivity
import com.melsanor.school_speech.ui.home.adapter.HomeContentAdapter
import com.melsanor.school_speech.ui.login.LoginActivity
import com.melsanor.school_speech.ui.state.MiniStateView
import com.melsanor.school_speech.ui.state.StateView
import com.melsanor.school_speech.ui.topic.TopicPostActivity
import com.melsanor.school_speech.ui.topic.TopicSquareActivity
import com.melsanor.school_weight_lib.CustomLoadMoreView
import com.melsanor.school_weight_lib.GridSpaceItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip

/**
 * Overrides the BaseLazyFragment hooks onViewReady, loadData, setupScrollListener and getLayoutId,
 * and reads arguments set by newInstance.
 */
class HomeContentFragment : BaseLazyFragment() {

    //是否自己的主页
    val isOwnProfile: Boolean
        get() = ownProfile

    //是否没有更多数据
    var noMoreData = false
    //是否滚动至顶部
    var scrollToTop = true
    //自己的主页或是自己的收藏
    private var ownProfile = true

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // With no logged-in user, login opens and MainActivity finishes. The early return leaves
        // no adapter, so loadData and onResume repeat this check before touching homeAdapter.
        if (UserManager.getInstance().getUserInfo() == null) {
            ActivityUtils.startActivity(LoginActivity::class.java)
            ActivityUtils.finishActivity(MainActivity::class.java)
            return
        }

        // A missing USER_ID gives 0. For example, USER_ID 0 against a logged-in id of 15 makes
        // ownProfile false.
        val author = arguments?.getInt("USER_ID") ?: 0
        // The !! holds because the null check above returned first.
        ownProfile = author == UserManager.getInstance().getUserInfo()!!.id.toInt()
        //下拉刷新
        val homeRefreshLayout: SwipeRefreshLayout = requireView().findViewById(R.id.home_content_srl)
        homeRefreshLayout.setColorSchemeColors(ViewUtils.getColor(R.color.cl_F5365A))
        homeRefreshLayout.setProgressBackgroundColorSchemeColor(ViewUtils.getColor(R.color.white))
        // A pull reloads the list from offset 0, reloads the topic header, and posts HomeRefresh
        // for other subscribers.
        homeRefreshLayout.setOnRefreshListener {
            requestList()
            //更新主页头部
            requestTopics()
            EventBusUtils.post(HomeRefresh())
        }
        //加载列表
        val contentRecycler: RecyclerView = requireView().findViewById(R.id.rv_home_content)
        // Adds the spacing decoration only when none exists, so setting up the view again on the
        // same RecyclerView does not stack the spacing.
        if (contentRecycler.itemDecorationCount == 0) {
            contentRecycler.addItemDecoration(GridSpaceItemDecoration(contentRecycler.context.dip(80), 2))
        }
        contentRecycler.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val postType = arguments?.getInt("POST_TYPE") ?: 0
        // Starts with no data. The adapter gets postType and the base class's lifecycleSubject.
        val homeContentAdapter = HomeContentAdapter(null, postType, lifecycleSubject = lifecycleSubject)
        homeContentAdapter.bindToRecyclerView(requireView().findViewById(R.id.rv_home_content))
        homeContentAdapter.disableLoadMoreIfNotFullPage()
        homeContentAdapter.setLoadMoreView(CustomLoadMoreView())
        homeContentAdapter.setOnLoadMoreListener({
            // Paging continues only while online. Otherwise this load-more is
            // marked failed and the no-network toast is shown.
            if (ViewUtils.isNetworkConnected()) {
                if (noMoreData) {
                    homeAdapter.loadMoreEnd()
                } else {
                    // A load-more request sends the current item count as the start offset.
                    requestList(true)
                }
            } else {
                homeAdapter.loadMoreFail()
                ToastUtils.showShort(getString(R.string.str_no_net_prompts))
            }
        }, requireView().findViewById(R.id.rv_home_content))
        // homeAdapter reads the adapter back from this RecyclerView, so every later call depends
        // on this assignment.
        contentRecycler.setAdapter(homeContentAdapter)
    }

    override fun loadData() {
        // With no user the view setup returned early: no adapter, nothing to load.
        if (UserManager.getInstance().getUserInfo() == null) return
        requestList()
        requestTopics()
    }

    //获取当前页面的数据
    /**
     * @param loadMore 是否是加载更多
     */
    private fun requestList(loadMore: Boolean = false) {
        // Only a full refresh shows the spinner and turns load-more off, so a page request cannot
        // run alongside the refresh. The callbacks turn it back on.
        if (!loadMore) {
            val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.home_content_srl)
            swipeRefreshLayout.isRefreshing = true
            homeAdapter.setEnableLoadMore(false)
        }
        val postType = arguments?.getInt("POST_TYPE")
        val method: String
        // A missing argument makes postType null, which also falls through to home.morev2.
        if (postType == 1) {
            // 收藏
            method = "post.collected.mine"
        } else if (postType == 2) {
            // 我的发布
            method = "post.mine"
        } else {
            // 首页
            method = "home.morev2"
        }
        // Tab ids default to empty strings and the user id defaults to 0. has is "0" when
        // HomeIndexCache has no list for this user and tab, otherwise "1". Example with limit 10:
        // a refresh sends start "0", and a load-more with 20 items shown sends start "20".
        val params = CommonParamsEntity.create()
                .setMethod(method)
                .setParams(
                        CommonParamsEntity.ParamsBean.create()
                                .setTab(arguments?.getString("PATER_TAB_ID") ?: "")
                                .setChild_tab(arguments?.getString("CONTENT_TAB_ID") ?: "")
                                .setUser_id(arguments?.getInt("USER_ID") ?: 0)
                                .setHas(
                                        if (HomeIndexCache.isEmptyList(
                                                        HomeIndexCache.loadList(
                                                                UserManager.getInstance().getUserInfo()!!.id.toInt(),
                                                                arguments?.getString("TAB_NAME")
                                                        )
                                                )
                                        ) "0" else "1"
                                )
                                .setLimit("10")
                                .setStart(if (loadMore) homeAdapter.getData().size.toString() else "0")
                )
        requestData(params, object : DefaultModelCallbacks<Any>() {
            override fun onSuccess(data: Any) {
                // The cast assumes the reply parsed into HomeIndexEntity. Any other type throws
                // ClassCastException here.
                val dataInfo = data as HomeIndexEntity
                val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.home_content_srl)
                // The spinner is stopped for both refresh and load-more replies.
                refreshLayout.isRefreshing = false
                // Collections and own posts read pagination.list and its total. The home feed
                // reads list.
                if ((arguments?.getInt("POST_TYPE") == 2 || arguments?.getInt("POST_TYPE") == 1)) {
                    // An empty page disables paging and shows a MiniStateView empty view,
                    // STATE_MY_POST for type 2 and STATE_MY_MARK for type 1.
                    if (dataInfo.pagination.list.isEmpty()) {
                        homeAdapter.setEnableLoadMore(false)
                        if (arguments?.getInt("POST_TYPE") == 2){
                            homeAdapter.setEmptyView(
                                MiniStateView(
                                    MiniStateView.STATE_MY_POST,
                                    isOwnProfile
                                )
                            )
                        }else{
                            homeAdapter.setEmptyView(
                                MiniStateView(
                                    MiniStateView.STATE_MY_MARK,
                                    isOwnProfile
                                )
                            )
                        }
                    } else {
                        if (arguments?.getInt("POST_TYPE") == 2) {
                            // Only the own-posts type copies the reply's user onto the adapter,
                            // and only when it is present.
                            if (dataInfo.user != null) {
                                homeAdapter.user = dataInfo.user
                            }
                        }
                        if (loadMore) {
                            homeAdapter.addData(dataInfo.pagination.list)
                        } else {
                            homeAdapter.setNewData(dataInfo.pagination.list)
                        }
                        // A page shorter than 10 is the last one. Otherwise paging stops once the
                        // shown count equals total. Example with total 25: after two pages 20 ≠
                        // 25, so paging stays on, and the third page returns 5 < 10, so paging
                        // ends. With total 20, the second full page makes 20 == 20 and paging
                        // ends.
                        if (dataInfo.pagination.list.size < 10) {
                            homeAdapter.loadMoreEnd()
                            noMoreData = true
                        } else if (homeAdapter.getData().size != dataInfo.pagination.total.toInt()) {
                            noMoreData = false
                            homeAdapter.setEnableLoadMore(true)
                        } else {
                            homeAdapter.loadMoreEnd()
                            noMoreData = true
                        }
                    }
                } else if (dataInfo.list.isEmpty()) {
                    // With an empty home reply, the cached list is shown only if the adapter is
                    // still empty, so items already on screen are not replaced.
                    val localData = HomeIndexCache.loadList(UserManager.getInstance().getUserInfo()!!.id.toInt(), arguments?.getString("TAB_NAME"))
                    if (localData != null && homeAdapter.getData().size == 0) {
                        homeAdapter.setNewData(localData)
                    }
                    // The empty view depends on TAB_NAME: "同校" and "热门" each have their own state,
                    // and every other tab uses STATE_TAB_EMPTY.
                    homeAdapter.setEmptyView(
                        when (arguments?.getString("TAB_NAME")) {
                            "同校" -> StateView(StateView.STATE_SCHOOL_TAB_EMPTY)
                            "热门" -> StateView(StateView.STATE_HOT_TAB_EMPTY)
                            else -> StateView(StateView.STATE_TAB_EMPTY)
                        }
                    )
                    homeAdapter.setEnableLoadMore(false)
                } else {
                    // A load-more appends. A refresh puts the fresh items before the ones already
                    // shown rather than replacing them. For example, 10 shown plus a refresh of 10
                    // gives 20, with the new ones first.
                    if (loadMore) {
                        homeAdapter.addData(dataInfo.list)
                    } else {
                        val list = ArrayList<HomeIndexEntity.ListBean>()
                        list.addAll(dataInfo.list)
                        list.addAll(homeAdapter.getData())
                        homeAdapter.setNewData(list)
                        homeAdapter.setEnableLoadMore(true)
                    }
                    // Same short-page rule as above, but without a total: fewer than 10 items ends
                    // paging.
                    if (dataInfo.list.size < 10) {
                        homeAdapter.loadMoreEnd()
                        noMoreData = true
                    } else {
                        noMoreData = false
                        homeAdapter.setEnableLoadMore(true)
                    }

                    // Over 30 items, only a 30-item window is saved. After a load-more it is the
                    // last 30; for example, with 45 shown it is items 15 to 44. After a refresh it
                    // is the first 30, which hold the newest items.
                    if (homeAdapter.getData().size > 30) {
                        //从第二页以上刷新数据 只保存最后的三十条数据
                        if (loadMore) {
                            val cache =
                                homeAdapter.getData().subList(homeAdapter.getData().size - 30, homeAdapter.getData().size)
                            HomeIndexCache.saveList(
                                cache,
                                UserManager.getInstance().getUserInfo()!!.id.toInt(),
                                arguments?.getString("TAB_NAME")
                            )
                        } else {
                            val cache = homeAdapter.getData().subList(0, 30)
                            HomeIndexCache.saveList(
                                cache,
                                UserManager.getInstance().getUserInfo()!!.id.toInt(),
                                arguments?.getString("TAB_NAME")
                            )
                        }
                    } else {
                        // With 30 or fewer items shown, a load-more appends its items to the cached
                        // list if one exists. Otherwise (and after a refresh) the whole adapter list
                        // is saved.
                        val list = HomeIndexCache.loadList(
                            UserManager.getInstance().getUserInfo()!!.id.toInt(),
                            arguments?.getString("TAB_NAME")
                        )
                        if (list != null && loadMore) {
                            // Example: a cached list of 20 plus a page of 10 saves 30.
                            list.addAll(dataInfo.list)
                            HomeIndexCache.saveList(
                                list,
                                UserManager.getInstance().getUserInfo()!!.id.toInt(),
                                arguments?.getString("TAB_NAME")
                            )
                        } else {
                            HomeIndexCache.saveList(
                                homeAdapter.getData(),
                                UserManager.getInstance().getUserInfo()!!.id.toInt(),
                                arguments?.getString("TAB_NAME")
                            )
                        }
                    }
                }
                // The footer is reset only for load-more replies. Refresh replies never showed it.
                if (loadMore) {
                    homeAdapter.loadMoreComplete()
                }
            }

            // Stops the spinner and marks load-more failed, then re-enables it, so the footer
            // offers a retry.
            override fun onException(model: BaseModel<*>?) {
                super.onException(model)
                //设置Refresh
                val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.home_content_srl)
                refreshLayout.isRefreshing = false
                homeAdapter.loadMoreFail()
                homeAdapter.setEnableLoadMore(true)
                // The remaining handling runs only when the model's err equals -5. Other errors
                // leave the list as it is.
                if (model?.err == -5) {
                    if (arguments?.getInt("POST_TYPE") == 2 || arguments?.getInt("POST_TYPE") == 1) {
                        // For collections and own posts, the empty view is a layout whose
                        // tv_state_jump button runs a full requestList again.
                        val layout = View.inflate(activity, R.layout.state_nonet_layout, null)
                        layout.findViewById<TextView>(R.id.tv_state_jump).bindClick { requestList() }
                        homeAdapter.setEmptyView(layout)
                        return
                    }
                    // A home feed that already shows items keeps them and skips the cache.
                    if (homeAdapter.getData().size > 0){
                        return
                    }
                    //错误加载缓存
                    val cache = HomeIndexCache.loadList(
                        UserManager.getInstance().getUserInfo()!!.id.toInt(),
                        arguments?.getString("TAB_NAME")
                    )
                    // Falls back to the cache, capped at its first 30 items. For example, 40
                    // cached items show items 0 to 29.
                    if (cache != null) {
                        if (cache.size > 30) {
                            homeAdapter.setNewData(cache.subList(0, 30))
                        } else {
                            homeAdapter.setNewData(cache)
                        }
                    }
                    homeAdapter.setEmptyView(
                        when (arguments?.getString("TAB_NAME")) {
                            "同校" -> StateView(StateView.STATE_SCHOOL_TAB_EMPTY)
                            "热门" -> StateView(StateView.STATE_HOT_TAB_EMPTY)
                            else -> StateView(StateView.STATE_TAB_EMPTY)
                        }
                    )
                    // Enabling first and then failing leaves the footer in its failed, tappable
                    // state.
                    homeAdapter.setEnableLoadMore(true)
                    homeAdapter.loadMoreFail()
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // The reply may arrive after the view is gone, and requireView would then throw
                // IllegalStateException. The nullable view check returns first.
                if (this@HomeContentFragment.view?.findViewById<SwipeRefreshLayout>(R.id.home_content_srl) == null) return
                val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.home_content_srl)
                refreshLayout.isRefreshing = false
                // Completes any pending load-more so the footer does not stay in its loading
                // state.
                homeAdapter.loadMoreComplete()
            }
        })
    }

    //异步请求头部视图
    private fun requestTopics() {
        // Only the "热门" tab has a topic header. Kotlin's nullable equals returns false when
        // TAB_NAME is missing.
        if (arguments?.getString("TAB_NAME").equals("热门")) {
            requestData(
                CommonParamsEntity.create().setMethod("topic.index"),
                TopicHeaderCallback()
            )
        }
    }

    /**
     * Callback for topic.index. It turns the reply into the header of the main list, or removes
     * the header when there are no topics.
     */
    inner class TopicHeaderCallback : DefaultModelCallbacks<Any>() {

        override fun onSuccess(data: Any) {
            // The cast assumes the reply parsed into TopicIndexEntity.
            bindTopics(data as TopicIndexEntity)
        }

        fun bindTopics(data: TopicIndexEntity) {
            if (data.topics.isNotEmpty()) {
                homeAdapter.setHeaderView(
                    View.inflate(activity, R.layout.head_topic_layout, null)
                        .also { view ->
                            view.findViewById<View>(R.id.tv_topic_more).setOnClickListener(TopicMoreClickListener(data))

                            with(view.findViewById<RecyclerView>(R.id.home_rv_topic)) {

                                // Topics scroll sideways in a single row.
                                layoutManager = LinearLayoutManager(activity).apply {
                                    orientation = LinearLayoutManager.HORIZONTAL
                                }

                                val topicAdapter = object : BaseQuickAdapter<TopicIndexEntity.TopicsBean, BaseViewHolder>(
                                    R.layout.item_head_topic_layout, data.topics
                                ) {

                                    override fun convert(
                                        helper: BaseViewHolder,
                                        item: TopicIndexEntity.TopicsBean
                                    ) {
                                        val topic = item.topic
                                        // Wraps the title in # marks and puts user_num into the
                                        // follower text.
                                        helper.setText(R.id.tv_topic_item_title, "#${topic.title}#")
                                            .setText(R.id.tv_topic_item_content, topic.content)
                                            .setText(R.id.tv_topic_join, "${topic.user_num}人正在关注")

                                        // A null img_url is passed as an empty string.
                                        ViewUtils.loadImg(helper.getView(R.id.iv_toptic_img), topic.img_url ?: "", 5)

                                        // Each topic card nests its own horizontal list of the
                                        // users in item.user.
                                        with(helper.getView<RecyclerView>(R.id.rv_item_toptic)) {
                                            layoutManager = LinearLayoutManager(activity).apply {
                                                orientation = LinearLayoutManager.HORIZONTAL
                                            }

                                            adapter =
                                                object : BaseQuickAdapter<TopicIndexEntity.TopicsBean.UserBean, BaseViewHolder>(
                                                    R.layout.item_topic_header_layout,
                                                    item.user
                                                ) {
                                                    override fun convert(
                                                        helper: BaseViewHolder,
                                                        item: TopicIndexEntity.TopicsBean.UserBean
                                                    ) {
                                                        // Only the avatar at position 0 shows view_header;
                                                        // a recycled row hides it again.
                                                        if (helper.adapterPosition == 0)
                                                            helper.setVisible(R.id.view_header, true)
                                                        else helper.setGone(R.id.view_header, false)
                                                        ViewUtils.loadImg(helper.getView(R.id.crv_topic_header), item.head_img_url)
                                                    }
                                                }
                                        }
                                    }
                                }
                                topicAdapter.setOnItemClickListener(
                                    TopicItemClickListener(
                                        data
                                    )
                                )
                                adapter = topicAdapter
                            }
                        }
                )
                // After the first header is set, the main list scrolls to position 0 once so the
                // new header is in view. Later header rebinds leave the scroll position alone.
                if (scrollToTop) {
                    scrollToTop = false
                    requireView().findViewById<RecyclerView>(R.id.rv_home_content).scrollToPosition(0)
                }
            } else {
                // An empty topic list drops any header set by an earlier reply.
                homeAdapter.removeAllHeaderView()
            }
        }

        inner class TopicItemClickListener(private val entity: TopicIndexEntity) :
            BaseQuickAdapter.OnItemClickListener {

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // Gated like load-more: offline, only a toast is shown.
                // The topic-log request is not awaited before the topic page opens.
                if (ViewUtils.isNetworkConnected()) {
                    // Sends topic-log.add with the clicked topic's id and opens the topic page
                    // without waiting for the reply.
                    requestData(
                        CommonParamsEntity.create()
                            .setMethod("topic-log.add")
                            .setParams(
                                CommonParamsEntity.ParamsBean
                                    .create()
                                    .setTopic_id(
                                        (adapter.data[position] as TopicIndexEntity.TopicsBean).topic.id
                                    )
                            ),
                        object : DefaultModelCallbacks<Any>() {
                            override fun onSuccess(data: Any) {
                                onLogged(data as CommonEntity)
                            }

                            fun onLogged(entity: CommonEntity) {}
                        }
                    )
                    // TopicPostActivity receives the same topic id under the TOPICID extra.
                    startActivity(Intent(activity, TopicPostActivity::class.java).apply {
                        putExtra("TOPICID", (adapter.data[position] as TopicIndexEntity.TopicsBean).topic.id)
                    })
                } else {
                    ToastUtils.showShort(getString(R.string.str_no_net_prompts))
                }
            }
        }

        inner class TopicMoreClickListener(private val entity: TopicIndexEntity) : View.OnClickListener {

            override fun onClick(v: View?) {
                // Opens TopicSquareActivity through the base class's startPage, whatever the
                // clicked view.
                startPage(TopicSquareActivity::class.java)
            }
        }
    }

    override fun setupScrollListener() {
        // Every scroll-state change of the main list is posted as a ScrollState event for other
        // subscribers.
        requireView().findViewById<RecyclerView>(R.id.rv_home_content).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                EventBusUtils.post(ScrollState(newState))
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMyTabEvent(event: MyTabEvent) {
        // MyTabEvent refreshes only the collection and own-post lists.
        if (arguments?.getInt("POST_TYPE") == 2 || arguments?.getInt("POST_TYPE") == 1) {
            requestList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeTabEvent(event: HomeTabEvent) {
        // Home feed only. userVisibleHint limits the scroll-to-top and refresh to the tab the user
        // currently sees.
        if (arguments?.getInt("POST_TYPE") == 2 || arguments?.getInt("POST_TYPE") == 1) return
        if (userVisibleHint) {
            requireView().findViewById<RecyclerView>(R.id.rv_home_content).apply {
                scrollToPosition(0)
            }
            requestList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPostEvent(post: PostEvent) {
        if (arguments?.getInt("POST_TYPE") == 2 || arguments?.getInt("POST_TYPE") == 1) return
        // Each shown item and each item of the cached list for this tab goes through
        // PostHelper.syncPost with the event. The whole grid is then redrawn.
        homeAdapter.data.forEach {
            PostHelper.syncPost(it, post)
        }
        HomeIndexCache.loadList(UserManager.getInstance().getUserInfo()!!.id.toInt(), arguments?.getString("TAB_NAME"))?.forEach {
            PostHelper.syncPost(it, post)
        }
        homeAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Any) {
        // Either event reruns loadData, which repeats the logged-in check. Other event types do
        // nothing here.
        when {
            event is NetEvent -> loadData()
            event is SelectItem -> loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Same logged-in guard as loadData, since onResume runs even when onViewReady returned
        // early.
        if (UserManager.getInstance().getUserInfo() == null) return
        // On each resume, collections and own posts reload from offset 0. The home feed reloads
        // only the topic header.
        if (arguments?.getInt("POST_TYPE") == 2 || arguments?.getInt("POST_TYPE") == 1) {
            requestList()
        } else {
            requestTopics()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Stores every argument under the keys read throughout this class. The defaults give the
         * home feed (post type 0) with user id 0 and empty tab ids and tab name.
         */
        fun newInstance(
            childTab: String = "",
            parentTab: String = "",
            postType: Int = 0,
            userId: Int = 0,
            tabName: String = ""
        ): HomeContentFragment {
            val fragment = HomeContentFragment()
            val args = Bundle()
            args.putString("CONTENT_TAB_ID", childTab)
            args.putString("PATER_TAB_ID", parentTab)
            args.putInt("POST_TYPE", postType)
            args.putInt("USER_ID", userId)
            args.putString("TAB_NAME", tabName)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Looks the adapter up on every access. It throws when the view is gone (requireView) or when
     * no adapter has been attached yet (the cast).
     */
    val homeAdapter: HomeContentAdapter
        get() = requireView().findViewById<RecyclerView>(R.id.rv_home_content).adapter as HomeContentAdapter

    /**
     * This layout must contain home_content_srl and rv_home_content, which every method above
     * looks up by id.
     */
    override fun getLayoutId(): Int = R.layout.fragment_child_content_layout
}
