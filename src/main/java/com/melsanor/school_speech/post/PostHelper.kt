/*
 * Handles liking and collecting posts, thumbnail sizing and count formatting for post lists. Each
 * toggle checks the network, plays a scale animation on the icon, and only when the animation ends
 * does it notify the caller, update the icon or show a toast, patch the current user's cached list
 * for the current tab in HomeIndexCache, and send the matching request through SpeechRepository.
 * bindThumbnail sizes an image view from the file's stated dimensions, or from the decoded bitmap
 * when those are missing. formatCount shortens large counts, and syncPost copies counters from a
 * PostEvent into a list item.
 */
package com.melsanor.school_speech.post

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.arch.lifecycle.Lifecycle
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.melsanor.comm_core.base.ResUtils
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonEntity
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_common_lib.session.UserManager
import com.melsanor.school_speech.R
import com.melsanor.school_speech.AppGlobals
import com.melsanor.school_speech.entity.HomeIndexEntity
import com.melsanor.school_speech.entity.event.PostEvent
import io.reactivex.subjects.PublishSubject
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Holds no fields. The user id and AppGlobals.currentTabName are read when the animation ends, not
 * when a toggle is called.
 */
object PostHelper {
    /**
     * Action 0 means like. The animation, icon and request treat any other value as unlike, while
     * the cache patch checks for 1. useMax selects the large or the regular icon pair.
     */
    fun toggleLike(
        view: ImageView,
        action: Int,
        postId: String,
        lifecycleSubject: PublishSubject<Lifecycle.Event>,
        modelCallbacks: DefaultModelCallbacks<CommonEntity>,
        useMax: Boolean = true
    ) {
        // Offline, the no-network prompt is shown and nothing animates,
        // changes in the cache or is sent.
        if (!ViewUtils.isNetworkConnected()) {
            ToastUtils.showShort(ResUtils.getString(R.string.str_no_net_prompts))
            return
        }
        // 点赞动画
        val set = AnimatorSet()
        // Liking pops the icon to 1.2, shrinks it to 0.2 and springs back to 1.0. Unliking grows
        // from 0.2 through 0.8, overshoots to 1.2 and settles at 1.0. Both axes run together, so
        // the icon scales evenly.
        if (action == 0) {
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f, 0.2f, 1.0f)
            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f, 0.2f, 1.0f)
            set.playTogether(scaleX, scaleY)
        } else {
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 0.8f, 1.2f, 1.0f)
            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 0.8f, 1.2f, 1.0f)
            set.playTogether(scaleX, scaleY)
        }
        // All follow-up work waits for the animation's end, which Android also reports when the
        // animation is cancelled.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The caller receives an empty entity here, before the request is sent, so its UI
                // update does not wait on the server.
                modelCallbacks.onSuccess(CommonEntity())
                if (useMax) {
                    if (action == 0) {
                        view.setImageResource(R.drawable.ic_like_max)
                    } else {
                        view.setImageResource(R.drawable.ic_no_like_max)
                    }
                } else {
                    if (action == 0) {
                        view.setImageResource(R.drawable.ic_like)
                    } else {
                        view.setImageResource(R.drawable.ic_no_like)
                    }
                }

                // The cache is keyed by user id and the current tab name. The "动态" and "收藏" tabs
                // are never patched.
                if (AppGlobals.currentTabName != "动态" && AppGlobals.currentTabName != "收藏"
                    && ObjectUtils.isNotEmpty(
                        HomeIndexCache.loadList(
                            UserManager.getInstance().userInfo.id.toInt(), AppGlobals.currentTabName
                        )
                    )
                ) {
                    // Entries are changed in place on this loaded list, and the change persists
                    // only through the saveList call after the loop.
                    val list = HomeIndexCache.loadList(
                        UserManager.getInstance().userInfo.id.toInt(), AppGlobals.currentTabName
                    )
                    list.forEach {
                        // Each entry is dereferenced with !!, so a null entry throws here. A
                        // matching entry's liked_num of 12 becomes 13 on like and 11 on unlike.
                        if (it!!.post.post_id == postId) {
                            if (action == 1) {
                                it.post.is_liked = 0
                                it.post.liked_num = it.post.liked_num - 1
                            } else {
                                it.post.is_liked = 1
                                it.post.liked_num = it.post.liked_num + 1
                            }
                        }
                    }
                    HomeIndexCache.saveList(
                        list,
                        UserManager.getInstance().userInfo.id.toInt(),
                        AppGlobals.currentTabName
                    )
                } else {
                    // When the tab is excluded or its cache is empty, only the cached list and tab
                    // name are logged, and the request below is still sent.
                    ViewUtils.logError(
                        "AAA",
                        HomeIndexCache.loadList(
                            UserManager.getInstance().userInfo.id.toInt(),
                            AppGlobals.currentTabName
                        )?.toString() + "   ------ " + AppGlobals.currentTabName
                    )
                }

                // The method name is post.like for action 0 and post.unlike otherwise, with the
                // post id as the only parameter.
                SpeechRepository.getInstance().sendRequest(
                    lifecycleSubject,
                    CommonParamsEntity.create().setMethod(
                        if (action == 0) "post.like" else "post.unlike"
                    ).setParams(
                        CommonParamsEntity.ParamsBean.create().setPost_id(postId)
                    ),
                    object : DefaultModelCallbacks<CommonEntity>() {
                        // A null response is dropped. A non-null one goes to handleResult, whose
                        // body is empty, so nothing from the server reaches modelCallbacks.
                        override fun onSuccess(data: CommonEntity?) {
                            data?.let { handleResult(it) }
                        }

                        fun handleResult(entity: CommonEntity) {
                        }
                    })
            }
        })
        // Without this start, onAnimationEnd never fires, and neither the icon, the cache nor the
        // server changes.
        set.start()
    }

    /**
     * This mirrors toggleLike. Action 0 collects, any other value
     * uncollects, and the toast text follows the action.
     */
    fun toggleCollect(
        view: ImageView,
        action: Int,
        postId: String,
        lifecycleSubject: PublishSubject<Lifecycle.Event>,
        modelCallbacks: DefaultModelCallbacks<CommonEntity>
    ) {
        // Same offline guard as toggleLike: no animation, cache change or request.
        if (!ViewUtils.isNetworkConnected()) {
            ToastUtils.showShort(ResUtils.getString(R.string.str_no_net_prompts))
            return
        }
        // 收藏动画
        val set = AnimatorSet()
        // Same scale curves as toggleLike, with action 0 against any other value.
        if (action == 0) {
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f, 0.2f, 1.0f)
            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f, 0.2f, 1.0f)
            set.playTogether(scaleX, scaleY)
        } else {
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 0.8f, 1.2f, 1.0f)
            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 0.8f, 1.2f, 1.0f)
            set.playTogether(scaleX, scaleY)
        }
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                modelCallbacks.onSuccess(CommonEntity())

                if (action == 0) {
                    ToastUtils.showShort("收藏成功，可在我的-收藏查看！")
                } else {
                    ToastUtils.showShort("已取消收藏")
                }

                // The tab check and the emptiness check are separate here, and an excluded tab or
                // empty cache is skipped with no log.
                if ((AppGlobals.currentTabName != "动态" && AppGlobals.currentTabName != "收藏")) {
                    val cachedList = HomeIndexCache.loadList(
                        UserManager.getInstance().userInfo.id.toInt(), AppGlobals.currentTabName
                    )
                    if (ObjectUtils.isNotEmpty(cachedList)) {
                        val list = HomeIndexCache.loadList(
                            UserManager.getInstance().userInfo.id.toInt(), AppGlobals.currentTabName
                        )
                        list.forEach {
                            if (it!!.post.post_id == postId) {
                                // A collected_num of 5 becomes 6 on collect and 4 on uncollect.
                                // Only action 1 counts as uncollect in this patch.
                                if (action == 1) {
                                    it.post.is_collected = 0
                                    it.post.collected_num = it.post.collected_num - 1
                                } else {
                                    it.post.is_collected = 1
                                    it.post.collected_num = it.post.collected_num + 1
                                }
                            }
                        }
                        HomeIndexCache.saveList(
                            list,
                            UserManager.getInstance().userInfo.id.toInt(),
                            AppGlobals.currentTabName
                        )
                    }
                }

                // Sent whether or not the cache was patched: post.collect for action 0,
                // post.uncollect otherwise.
                SpeechRepository.getInstance().sendRequest(
                    lifecycleSubject,
                    CommonParamsEntity.create().setMethod(
                        if (action == 0) "post.collect" else "post.uncollect"
                    ).setParams(
                        CommonParamsEntity.ParamsBean.create().setPost_id(postId)
                    ),
                    object : DefaultModelCallbacks<CommonEntity>() {
                        override fun onSuccess(data: CommonEntity?) {
                            data?.let { handleResult(it) }
                        }

                        fun handleResult(entity: CommonEntity) {
                        }
                    })
            }
        })
        set.start()
    }

    /**
     * A blank small thumbnail URL hides the view. Otherwise the width matches the parent, the
     * height follows the image's aspect ratio at a column width of half the screen minus 15 px,
     * capped at 225 dp, and the thumbnail is then loaded into the view.
     */
    fun bindThumbnail(img: ImageView, file: HomeIndexEntity.FilesBean) {
        // 缩略图url为空
        if (file.file_url_thumb_sm.isNullOrBlank()) {
            ViewUtils.setGone(img)
        } else {
            ViewUtils.setVisible(img)
            // Empty or zero dimensions cannot yield a ratio, so the bitmap is decoded first to
            // measure it. Stated dimensions skip that extra load.
            if (file.width.isNullOrEmpty() || file.height.isNullOrEmpty() || file.width == "0" || file.height == "0") {
                Glide.with(img.context).asBitmap().load(file.file_url_thumb_sm)
                    .apply(RequestOptions())
                    .into(object : SimpleTarget<Bitmap>(480, 800) {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val params = img.layoutParams
                            // Height follows the image's aspect ratio. For example, with ScreenUtils.getScreenWidth() at
                            // 1080 the factor is 525, so an 800-high by 400-wide bitmap gives 1050
                            // before the cap.
                            val h: Float = resource.height.toFloat() * (ScreenUtils.getScreenWidth() / 2 - 15) / resource.width
                            // Continuing the example, on a density-3 screen 225 dp is 675 px, so
                            // 1050 is capped to 675.
                            val scaleH =
                                if (h > ViewUtils.dpToPx(225f)) ViewUtils.dpToPx(225f).toInt()
                                else h.toInt()
                            params.height = scaleH
                            // The width fills the parent and only the height is computed.
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            img.layoutParams = params
                            ViewUtils.loadImg(img, file.file_url_thumb_sm)
                        }
                    })
            } else {
                val params = img.layoutParams
                // Same formula from the file's stated size. A 300-high by 600-wide file at screen
                // width 1080 gives 300 * 525 / 600 = 262.5, which is truncated to 262 because it
                // is under the cap.
                val h: Float = file.height.toFloat() * (ScreenUtils.getScreenWidth() / 2 - 15) / file.width.toFloat()
                val scaleH = if (h > ViewUtils.dpToPx(225f)) ViewUtils.dpToPx(225f).toInt() else h.toInt()
                params.height = scaleH
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                img.layoutParams = params
                ViewUtils.loadImg(img, file.file_url_thumb_sm)
            }
        }
    }

    /**
     * Counts under 1000 are returned as they are. Larger ones become thousands with one decimal
     * place, truncated rather than rounded.
     */
    fun formatCount(count: Int): String {
        return if (count >= 1000) {
            val format = DecimalFormat("0.0")
            // Truncation makes 1999 give 1.9k rather than 2.0k.
            format.roundingMode = RoundingMode.DOWN
            val value = format.format(count.toFloat() / 1000f)
            // A trailing zero means whole thousands at this precision, so the integer quotient is
            // used: 2050 formats as 2.0 and returns 2k, 1000 returns 1k, and 12345 keeps 12.3k.
            if (value.endsWith("0")) {
                (count / 1000).toString() + "k"
            } else {
                "${value}k"
            }
        } else {
            count.toString()
        }
    }

    /**
     * Counters are copied only when both posts exist and share a post_id. A liked or collected
     * flag is copied only together with its count and only when that count differs, so a flag
     * change without a count change is not carried over.
     */
    fun syncPost(item: HomeIndexEntity.ListBean, post: PostEvent) {
        if (ObjectUtils.isNotEmpty(item.post)
            && ObjectUtils.isNotEmpty(post.mPostBean)
            && item.post.post_id == post.mPostBean.post_id
        ) {

            if (item.post.liked_num != post.mPostBean.liked_num) {
                item.post.is_liked = post.mPostBean.is_liked
                item.post.liked_num = post.mPostBean.liked_num
            }

            if (item.post.collected_num != post.mPostBean.collected_num) {
                item.post.is_collected = post.mPostBean.is_collected
                item.post.collected_num = post.mPostBean.collected_num
            }

            if (item.post.commented_num != post.mPostBean.commented_num) {
                item.post.commented_num = post.mPostBean.commented_num
            }

            // The event's share_num is converted with toInt() before it is compared and copied.
            if (item.post.share_num != post.mPostBean.share_num.toInt()) {
                item.post.share_num = post.mPostBean.share_num.toInt()
            }
        }
    }

}
