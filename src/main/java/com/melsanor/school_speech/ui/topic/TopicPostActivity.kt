/*
 * Shows one topic's header and a paged list of its posts, loaded from the server with the
 * topic.post method. The list reloads on a swipe, on a tab switch, or when the started activity
 * returns result code 100. initData builds the list and its header, initListeners wires the
 * floating button, the title bars and the scroll effects, and onPostInit makes the first fetch.
 * fetchPosts is the single loading path: it asks for ten posts from offset 0 or from the current
 * item count, then replaces or appends the adapter data. The nested adapter binds each row and
 * calls back into the activity for tab state, topicName, previewMedia and sharing.
 */
package com.melsanor.school_speech.ui.topic

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.wechat.friends.Wechat
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.util.DimenUtils
import com.melsanor.comm_core.weight.commtitle.TitleBarListenerAdapter
import com.melsanor.intl.greapp.base.KTActivity
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonEntity
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_common_lib.session.UserManager
import com.melsanor.school_speech.R
import com.melsanor.school_speech.dialog.BottomShareDialog
import com.melsanor.school_speech.entity.TopicPostEntity
import com.melsanor.school_speech.entity.TopicShareEntity
import com.melsanor.school_speech.post.PicturePreviewHelper
import com.melsanor.school_speech.post.PostHelper
import com.melsanor.school_speech.post.ShareHelper
import com.melsanor.school_speech.ui.my.OtherUserActivity
import com.melsanor.school_speech.ui.post.PostActivity
import com.melsanor.school_speech.ui.post.PostContentActivity
import com.melsanor.school_weight_lib.CustomLoadMoreView
import com.melsanor.school_weight_lib.MyTextView
import com.melsanor.school_weight_lib.TopicPostLayoutManager
import com.xueh.picselect.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_topic_post.*
import kotlinx.android.synthetic.main.head_topic_post_top_layout.*

class TopicPostActivity : KTActivity() {

    // Shared by every row's picture click. It is cleared and refilled with that row's files just
    // before the preview opens, so it holds only the most recently tapped post's pictures.
    private val previewMedia = ArrayList<LocalMedia>()
    // Set by each successful fetch. It is true once the adapter holds as many posts as the
    // server's total, and the load-more listener then ends paging instead of fetching.
    var lastPage = false
    // Overwritten with the server's topic id on each successful fetch, not read from the intent.
    // The compose screen receives it as TOPIC_ID.
    var topicId = ""
    // Topic title from the last fetch. It is set before the new rows are added, so each row's
    // #title# prefix uses the current title.
    var topicName = ""
    // Sort key sent as the tab parameter, either hot or time. Only switchTab changes it, and every
    // change triggers a refresh from offset 0.
    var tab = "hot"
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_topic_post
    }

    // Builds the list before any data arrives. Pull-to-refresh reloads from offset 0. The
    // load-more listener ends paging, fetches the next page, or marks the row as failed with a
    // toast when offline.
    override fun initData(view: View?, savedInstanceState: Bundle?) {
        val srlTopic = findViewById<SwipeRefreshLayout>(R.id.srl_topic)
        srlTopic.setColorSchemeColors(ViewUtils.getColor(R.color.cl_F5365A))
        srlTopic.setProgressBackgroundColorSchemeColor(ViewUtils.getColor(R.color.white))
        srlTopic.setOnRefreshListener { fetchPosts() }


        val rvTopic = findViewById<RecyclerView>(R.id.rv_topic_data)
        rvTopic.layoutManager = LinearLayoutManager(this)
        // The postAdapter property only works once the adapter is attached below.
        var topicPostAdapter = TopicPostAdapter(R.layout.item_topic_post_layout, null, this)
        topicPostAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_topic_data))
        topicPostAdapter.disableLoadMoreIfNotFullPage()
        topicPostAdapter.setLoadMoreView(CustomLoadMoreView())
        // Runs when the user reaches the load-more row. Example: total 25 with 20 loaded leaves
        // lastPage false, so fetchPosts(true) asks for start 20.
        topicPostAdapter.setOnLoadMoreListener({
            if (ViewUtils.isNetworkConnected()) {
                if (lastPage) {
                    topicPostAdapter.loadMoreEnd()
                } else {
                    fetchPosts(true)
                }
            } else {
                topicPostAdapter.loadMoreFail()
                ToastUtils.showShort(getString(R.string.str_no_net_prompts))

            }
        }, findViewById(R.id.rv_topic_data))


        // The header is inflated on its own and added with setHeaderView, so the topic title,
        // image and tabs scroll together with the posts above the first row.
        val headView = View.inflate(this, R.layout.head_topic_post_top_layout, null)
        val tvItemMore = headView.findViewById<TextView>(R.id.tv_topic_item_more)
        bindClick(tvItemMore) {
            startPage(TopicSquareActivity::class.java)
        }
        val tvTabHot = headView.findViewById<TextView>(R.id.tv_topic_tab_hot)
        // hot and time are the only two values this code passes as the tab parameter.
        bindClick(tvTabHot) {
            switchTab("hot")
        }
        val tvTabNew = headView.findViewById<TextView>(R.id.tv_topic_tab_new)
        bindClick(tvTabNew) {
            switchTab("time")
        }

        topicPostAdapter.setHeaderView(headView)
        rvTopic.adapter = topicPostAdapter

    }

    // Shows the like count, or the word 赞 when it is zero, and picks the filled or empty icon from
    // is_liked (0 means not liked, any other value means liked). It runs at bind time and again
    // after a toggle succeeds.
    private fun bindLikeState(bean: TopicPostEntity.PostsBean.ListBean, holder: BaseViewHolder) {
        val likeNum = holder.getView<TextView>(R.id.tv_topic_item_like_num)
        if (bean.post.liked_num == 0) {
            likeNum.text = "赞"
        } else {
            likeNum.text = bean.post.liked_num.toString()
        }
        val likeState = holder.getView<ImageView>(R.id.iv_topic_item_like)
        if (bean.post.is_liked == 0) {
            likeState.setImageResource(R.drawable.ic_no_like_max)
        } else {
            likeState.setImageResource(R.drawable.ic_like_max)
        }
    }

    // Same pattern as bindLikeState, applied to the collect count and icon, with 收藏 shown in place
    // of zero.
    private fun bindCollectState(bean: TopicPostEntity.PostsBean.ListBean, holder: BaseViewHolder) {
        val collectNum = holder.getView<TextView>(R.id.tv_topic_item_collect_num)
        if (bean.post.collected_num == 0) {
            collectNum.text = "收藏"
        } else {
            collectNum.text = bean.post.collected_num.toString()
        }
        val collectState = holder.getView<ImageView>(R.id.iv_topic_item_collect)
        if (bean.post.is_collected == 0) {
            collectState.setImageResource(R.drawable.ic_no_collect)
        } else {
            collectState.setImageResource(R.drawable.ic_collect)
        }
    }

    override fun initListeners() {

        // The compose screen gets the topic id and title from the last successful fetch. Before
        // that fetch they still hold their initial values.
        bindClick(fab_topic) {
            var intent = Intent(this, PostActivity::class.java)
            intent.putExtra("TOPIC_ID", topicId)
            intent.putExtra("TOPIC_NAME", topicName)
            startActivityForResult(intent, 100)
        }

        rv_topic_data.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // The button slides back into place when scrolling stops and drops 67dp while the
                // list is dragged or settling, each move taking 350 ms.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        fab_topic.animate().translationY(0f).setDuration(350).start()
                    }
                    else -> {
                        fab_topic.animate().translationY(ViewUtils.dpToPx(67f).toFloat()).setDuration(350).start()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Scroll distance is estimated from the first visible item: its position times its
                // height, minus its top offset.
                val firstVisibleItemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val firstView =
                    (recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(firstVisibleItemPosition)
                // Example: the header at position 0 with top -34 gives 0 * height + 34 = 34. Rows
                // further down are counted at the first visible row's height.
                val scrolledY = firstVisibleItemPosition * firstView?.height!! - firstView?.top!!
                // The ratio grows linearly over the first 68dp of scroll. On a screen where 68dp
                // is 136px, a scrolledY of 68 gives 0.5, so the dark bar shows at half strength
                // and the light bar at half. Past 68dp the ratio is at least 1.
                val titleAlpha = Math.abs(scrolledY) / DimenUtils.dp2px(68f).toFloat()

                commtitle_black.alpha = titleAlpha
                commtitle.alpha = 1 - titleAlpha
                // Once the dark title bar is fully shown, the status bar turns white with
                // automatic dark-mode icons. Below that it stays transparent over the header
                // image.
                if (titleAlpha >= 1) {
                    getImmersionBar()!!.fitsSystemWindows(false).statusBarColor(R.color.cl_ffffff).autoDarkModeEnable(true).init()
                } else {
                    getImmersionBar()!!.fitsSystemWindows(false).transparentBar().init()
                }

            }

        })

        // The two title bars lie on top of each other and cross-fade with the scroll, so each gets
        // the same back and share actions.
        commtitle_black.setOnTitleBarListener(object : TitleBarListenerAdapter() {

            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onRightClick(v: View?) {
                super.onRightClick(v)
                requestShareData()
            }
        })
        commtitle.setOnTitleBarListener(object : TitleBarListenerAdapter() {
            override fun onRightClick(v: View?) {
                requestShareData()
            }

            override fun onLeftClick(v: View?) {
                super.onLeftClick(v)
                finish()
            }
        })

    }

    // Asks the server for the topic's share title, link, text and image, then opens the share
    // dialog as a topic share. postId keeps its empty default and listener is null, so no
    // post.share call follows.
    private fun requestShareData() {
        // Reads TOPICID as fetchPosts does: a non-empty String extra, else the Int extra.
        requestData(CommonParamsEntity.create().setMethod("topic.share").setParams(
                CommonParamsEntity.ParamsBean.create().setTopic_id(if (TextUtils.isEmpty(intent.getStringExtra("TOPICID"))) intent.getIntExtra("TOPICID", 0) else intent.getStringExtra("TOPICID").toInt())),
                object : DefaultModelCallbacks<TopicShareEntity>() {
                    override fun onSuccess(data: TopicShareEntity) {
                        var share = data.share
                        showShareDialog(
                                share.title,
                                share.topic_url,
                                share.content,
                                share.topic_img,
                                share.andriod_url,
                                listener = null
                        )
                    }
                }
        )
    }

    // The first load runs here, after initialisation, as a refresh from offset 0.
    override fun onPostInit() {
        super.onPostInit()
        fetchPosts()
    }

    override fun onResume() {
        super.onResume()
        // Resets the status bar to transparent on every resume, whatever state the scroll listener
        // left it in.
        getImmersionBar()!!.fitsSystemWindows(false).transparentBar().init()
    }

    // Read from the RecyclerView on every access. fetchPosts and each row's share callback use it.
    val postAdapter
        get() = rv_topic_data.adapter as BaseQuickAdapter<TopicPostEntity.PostsBean.ListBean, BaseViewHolder>

    // A refresh (isLoadMore false) shows the spinner and turns load-more off, so no page request
    // starts during the refresh. Paging leaves both alone. The request asks for 10 posts starting
    // at 0, or at the number of posts already held.
    private fun fetchPosts(isLoadMore: Boolean = false) {
        if (!isLoadMore) {
            srl_topic.isRefreshing = true
            postAdapter.setEnableLoadMore(false)
        }

        // A non-empty String extra wins and must parse as an integer. Otherwise the Int extra is
        // used, which is 0 when absent.
        var topicIdExtra = 0
        if (TextUtils.isEmpty(intent.getStringExtra("TOPICID"))) {
            topicIdExtra = intent.getIntExtra("TOPICID", 0)
        } else {
            topicIdExtra = intent.getStringExtra("TOPICID").toInt()
        }

        requestData(CommonParamsEntity.create().setMethod("topic.post")
                .setParams(
                        CommonParamsEntity.ParamsBean.create()
                                .setTopic_id(topicIdExtra)
                                .setLimit("10")
                                .setTab(tab)
                                .setStart(if (isLoadMore) {
                                    postAdapter.data.size.toString()
                                } else "0")
                ),
                object : DefaultModelCallbacks<TopicPostEntity>() {
                    override fun onSuccess(data: TopicPostEntity) {
                        // Every success, refresh or page alike, rewrites the header views and the
                        // topicId and topicName fields from the returned topic.
                        topicId = data.topic.id.toString()
                        srl_topic.isRefreshing = false


                        tv_topic_post_join_num.setText(data.topic.user_num.toString() + "人正在关注")
                        et_topic_post_content.text = data.topic?.content
                        ViewUtils.loadImg(iv_topic_post, data.topic?.img_url ?: "", 5)

                        tv_topic_post_title.setText("#${data.topic?.title}#")
                        commtitle_black.setTitle(data.topic?.title)
                        topicName = data.topic?.title ?: ""
                        // Glide loads the topic image as a bitmap sized to 480 by 800, so it can
                        // be blurred in the callback before it is shown.
                        Glide.with(this@TopicPostActivity).asBitmap().load(data.topic?.img_url ?: "").apply(RequestOptions()).into(object : SimpleTarget<Bitmap>(480, 800) {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // blurred copy of the topic image as the header background
                                findViewById<ImageView>(R.id.view_topic_post_top)?.setImageBitmap(ImageUtils.fastBlur(resource, 0.1f, 5f))
                            }
                        })

                        // Paging appends the new posts and closes the loading row. A refresh
                        // replaces the whole list and jumps back to the top.
                        if (isLoadMore) {
                            postAdapter.addData(data.posts.list)
                            postAdapter.loadMoreComplete()
                        } else {
                            postAdapter.setNewData(data.posts.list)
                            rv_topic_data.scrollToPosition(0)
                        }

                        // Paging ends when the held count equals the server's total, which arrives
                        // as a string. Example: total 25 after pages of 10, 10 and 5 gives size
                        // 25, so loadMoreEnd runs and lastPage becomes true. After two pages the
                        // size is 20, so load-more is turned back on, which also undoes the
                        // refresh's disable.
                        if (Integer.parseInt(data.posts.total) == postAdapter.data.size) {
                            postAdapter.loadMoreEnd()
                            lastPage = true
                        } else {
                            lastPage = false
                            postAdapter.setEnableLoadMore(true)
                        }

                        // The no-data view follows the adapter's whole list, not just the page
                        // that arrived.
                        if (postAdapter.data.isEmpty()) {
                            ViewUtils.setVisible(cl_topic_nodata)
                        } else {
                            ViewUtils.setGone(cl_topic_nodata)
                        }

                        // After a time-sorted fetch, the same styling switchTab gives the time tab
                        // is applied again. It is posted to the list so it runs after the current
                        // layout pass.
                        if (tab == "time") {
                            rv_topic_data.post {
                                tv_topic_tab_new?.setTextColor(DimenUtils.getColor(R.color.cl_212128))
                                tv_topic_tab_hot?.setTextColor(DimenUtils.getColor(R.color.cl_AAABB3))
                                findViewById<View>(R.id.v_topic_tab_new_line)?.let { ViewUtils.setVisible(it) }
                                findViewById<View>(R.id.v_topic_tab_hot_line)?.let { ViewUtils.setGone(it) }
                            }
                        }
                    }

                    override fun onException(model: BaseModel<*>?) {
                        super.onException(model)
                        // A failed page shows the retry row; a failed refresh turns load-more back
                        // on, as the refresh turned it off.
                        srl_topic.isRefreshing = false
                        if (isLoadMore) postAdapter.loadMoreFail() else postAdapter.setEnableLoadMore(true)
                    }

                    // A thrown error gets the same recovery as onException: the spinner stops, and
                    // paging either fails or is turned back on.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        srl_topic.isRefreshing = false
                        if (isLoadMore) postAdapter.loadMoreFail() else postAdapter.setEnableLoadMore(true)
                    }
                }
        )
    }

    // Stores the new tab, restyles the two tab labels and underlines, then refreshes from offset
    // 0. Any name other than hot gets the time styling.
    fun switchTab(tabName: String) {
        tab = tabName
        if (tabName == "hot") {
            tv_topic_tab_hot?.setTextColor(DimenUtils.getColor(R.color.cl_212128))
            tv_topic_tab_new?.setTextColor(DimenUtils.getColor(R.color.cl_AAABB3))
            findViewById<View>(R.id.v_topic_tab_hot_line)?.let { ViewUtils.setVisible(it) }
            findViewById<View>(R.id.v_topic_tab_new_line)?.let { ViewUtils.setGone(it) }
        } else {
            tv_topic_tab_new?.setTextColor(DimenUtils.getColor(R.color.cl_212128))
            tv_topic_tab_hot?.setTextColor(DimenUtils.getColor(R.color.cl_AAABB3))
            findViewById<View>(R.id.v_topic_tab_new_line)?.let { ViewUtils.setVisible(it) }
            findViewById<View>(R.id.v_topic_tab_hot_line)?.let { ViewUtils.setGone(it) }
        }
        fetchPosts()
    }

    // An empty postId means a topic share. The post.share call and listener only run for a
    // non-empty postId, and listener fires only after that call succeeds.
    fun showShareDialog(title: String, url: String, desc: String, imgUrl: String, androidUrl: String, postId: String = "", listener: DefaultModelCallbacks<CommonEntity>?) {
        BottomShareDialog.newInstance(false, true)
                .setListener(object : BottomShareDialog.ShareListener {

                    // Report, edit and delete do nothing here. Only onShare acts.
                    override fun onReport(bottomDialog: BottomShareDialog) {
                    }

                    override fun onEdit(bottomDialog: BottomShareDialog) {
                    }

                    override fun onDelete(bottomDialog: BottomShareDialog) {
                    }

                    override fun onShare(bottomDialog: BottomShareDialog, platformName: String) {
                        // When offline, no share starts and a toast is shown instead.
                        if (ViewUtils.isNetworkConnected()) {
                            ShareHelper.share(
                                    platformName,
                                    title,
                                    url,
                                    desc,
                                    imgUrl,
                                    url,
                                    androidUrl,
                                    object : PlatformActionListener {
                                        override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
                                            // The success toast shows for every platform except
                                            // WeChat friends.
                                            if (platformName != Wechat.NAME) {
                                                ToastUtils.showShort("分享成功")
                                            }
                                            if (postId.length > 0) {
                                                requestData(CommonParamsEntity.create().setMethod("post.share").setParams(CommonParamsEntity.ParamsBean.create().setPost_id(postId)),
                                                        object : DefaultModelCallbacks<CommonEntity>() {
                                                            override fun onSuccess(data: CommonEntity) {
                                                                listener?.onSuccess(data)
                                                            }
                                                        })
                                            }
                                        }

                                        // Cancel and error are ignored: no toast and no post.share
                                        // call.
                                        override fun onCancel(platform: Platform?, action: Int) {
                                        }

                                        override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                                        }
                                    }
                            )
                        } else {
                            ToastUtils.showShort(getString(R.string.str_no_net_prompts))
                        }

                    }
                })
                .show(supportFragmentManager, null)

    }

    // A result code of 100 switches to the time tab. switchTab then also refreshes the list from
    // offset 0.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == 100) {
            switchTab("time")
        }
    }

    companion object

    // Binds each post row and keeps the activity for click binding, topicName, previewMedia, the
    // like and collect binders, and showShareDialog. Row actions change the bound bean in place
    // and rebind from it rather than refetching the list.
    class TopicPostAdapter(layoutResId: Int, data: List<TopicPostEntity.PostsBean.ListBean>?, private val activity: TopicPostActivity) : BaseQuickAdapter<TopicPostEntity.PostsBean.ListBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, bean: TopicPostEntity.PostsBean.ListBean) {
            bindItem(helper, bean)
        }

        /**
         * Runs on each bind, so the click handlers and the inner picture adapter are rebuilt
         * whenever a recycled view is bound to a new post.
         */
        protected fun bindItem(helper: BaseViewHolder, bean: TopicPostEntity.PostsBean.ListBean) {
            helper.setText(R.id.tv_topic_item_name, bean.user.nickname).setText(R.id.tv_topic_item_school, bean.user.university_name)

            val tvItemChildContent = helper.getView<MyTextView>(R.id.tv_topic_child_item_content)
            // Row text is #topicName# followed by the post text, using whatever topicName held
            // when the row was bound.
            tvItemChildContent.text = "#${activity.topicName}#${bean.post.content}"
            activity.bindClick(tvItemChildContent) {
                // Opens the post only when online. The comment button further down opens it
                // without this check.
                if (ViewUtils.isNetworkConnected()) {
                    val intent = Intent(activity, PostContentActivity::class.java)
                    intent.putExtra("Post_id", bean.post.post_id)
                    activity.startActivity(intent)
                } else {
                    ToastUtils.showShort(activity.getString(R.string.str_no_net_prompts))
                }

            }

            val ivItemHead = helper.getView<ImageView>(R.id.iv_topic_item_head)
            ViewUtils.loadImg(ivItemHead, bean.user.head_img_url)

            val layerToUser = helper.getView<View>(R.id.layer_topic_to_user)
            activity.bindClick(layerToUser) {
                // tapping one's own avatar does nothing
                if (bean.user != null) if (bean.user.id == UserManager.getInstance().getUserInfo().id.toInt()) return@bindClick
                val intent = Intent(activity, OtherUserActivity::class.java)
                intent.putExtra("USERID", bean.user?.id)
                activity.startActivity(intent)
            }

            activity.bindLikeState(bean, helper)
            val layerItemLike = helper.getView<View>(R.id.layer_topic_item_like)
            activity.bindClick(layerItemLike) {
                // PostHelper sends the toggle. Only after it succeeds are the local flag and count
                // flipped and the row redrawn. Example: is_liked 0 with liked_num 4 becomes 1 with
                // 5, showing 5 and the filled icon.
                PostHelper.toggleLike(helper.getView<ImageView>(R.id.iv_topic_item_like), bean.post.is_liked, bean.post.post_id, activity.lifecycleSubject, object : DefaultModelCallbacks<CommonEntity>() {
                    override fun onSuccess(data: CommonEntity?) {
                        if (bean.post.is_liked == 0) {
                            bean.post.is_liked = 1
                            bean.post.liked_num++
                        } else {
                            bean.post.is_liked = 0
                            bean.post.liked_num--
                        }
                        activity.bindLikeState(bean, helper)
                    }
                })
            }

            activity.bindCollectState(bean, helper)
            val layerItemCollect = helper.getView<View>(R.id.layer_topic_item_collect)
            activity.bindClick(layerItemCollect) {
                // Same flip as the like toggle, applied to is_collected and collected_num.
                PostHelper.toggleCollect(helper.getView<ImageView>(R.id.iv_topic_item_collect), bean.post.is_collected, bean.post.post_id, activity.lifecycleSubject, object : DefaultModelCallbacks<CommonEntity>() {
                    override fun onSuccess(data: CommonEntity?) {
                        if (bean.post.is_collected == 0) {
                            bean.post.is_collected = 1
                            bean.post.collected_num++
                        } else {
                            bean.post.is_collected = 0
                            bean.post.collected_num--
                        }
                        activity.bindCollectState(bean, helper)
                    }
                })
            }
            val layerItemComment = helper.getView<View>(R.id.layer_topic_item_comment)
            activity.bindClick(layerItemComment) {

                var intent = Intent(activity, PostContentActivity::class.java)
                intent.putExtra("Post_id", bean.post.post_id)
                // Jump2Comment asks the post screen to open at its comments.
                intent.putExtra("Jump2Comment", true)
                activity.startActivity(intent)
            }
            // Pinned posts (is_top 1) show the tag, and any other value hides it. Setting both
            // cases also clears the tag on recycled views.
            if (bean.post.is_top == 1) {
                helper.setVisible(R.id.tv_topic_top, true)
            } else {
                helper.setVisible(R.id.tv_topic_top, false)
            }
            val tvShare = helper.getView<TextView>(R.id.tv_topic_item_share)
            // Zero shows the word 分享 in place of a count. The comment count below uses the same
            // pattern with 评论.
            if (bean.post.share_num == 0) {
                tvShare.text = "分享"
            } else {
                tvShare.text = bean.post.share_num.toString()
            }
            activity.bindClick(tvShare) {
                // Passing the post id makes the dialog call post.share after a platform reports
                // success. Only after that call succeeds is share_num raised, for example from 3
                // to 4, and the whole list redrawn.
                activity.showShareDialog(bean.share.title, bean.share.post_url, bean.share.desc, bean.share.post_img, bean.share.andriod_url, bean.post.post_id, object : DefaultModelCallbacks<CommonEntity>() {
                    override fun onSuccess(data: CommonEntity?) {
                        bean.post.share_num++
                        activity.postAdapter.notifyDataSetChanged()
                    }
                })
            }
            val tvComment = helper.getView<TextView>(R.id.tv_topic_item_comment_num)
            if (bean.post.commented_num == 0) {
                tvComment.text = "评论"
            } else {
                tvComment.text = bean.post.commented_num.toString()
            }
            val previewMedia = activity.previewMedia
            val rvItemPics = helper.getView<RecyclerView>(R.id.rv_topic_item_pics)
            // Each bind sets a new layout manager and a new adapter built over this post's files
            // list.
            rvItemPics.layoutManager = TopicPostLayoutManager(activity)
            val adapter = object : BaseQuickAdapter<TopicPostEntity.PostsBean.ListBean.PostBean.FilesBean, BaseViewHolder>(R.layout.item_topic_child_layout, bean.post.files) {
                override fun convert(helper: BaseViewHolder, item: TopicPostEntity.PostsBean.ListBean.PostBean.FilesBean) {
                    val ivTopicChild = helper.getView<ImageView>(R.id.iv_topic_child)
                    ViewUtils.loadImg(ivTopicChild, item.file_url_thumb_sm, 5)
                }
            }
            // Each tap rebuilds preview entries from all of the post's files. Width and height
            // arrive as strings and are parsed to ints. The full-size URL goes into artwork_master
            // and the medium thumbnail into path.
            adapter.setOnItemClickListener { _, _, position ->

                previewMedia.clear()
                for (file in bean.post.files) {
                    var localMedia = LocalMedia().apply {
                        width = Integer.parseInt(file.width)
                        height = Integer.parseInt(file.height)
                        artwork_master = file.file_url
                        path = file.file_url_thumb_md
                    }
                    previewMedia.add(localMedia)
                }

                // position indexes previewMedia because it was filled in the same order as
                // bean.post.files.
                PicturePreviewHelper.openPreview(position, previewMedia)
            }
            rvItemPics.adapter = adapter
        }

    }
}
