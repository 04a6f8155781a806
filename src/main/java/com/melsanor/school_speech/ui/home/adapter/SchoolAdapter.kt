/*
 * Binds each post row of a home feed list: author line, content with its first topic prefixed,
 * like, collect, comment and share counters, and a nested picture grid. Like and collect taps go
 * through PostHelper. Only after the server call succeeds does the row's ListBean get flipped and
 * its counter moved by one, and then the row's views are redrawn from that same object. A share
 * tap opens BottomShareDialog through showShareDialog. A completed platform share bumps the cached
 * copy of the post, sends a "post.share" request, and on success the row's share_num is raised and
 * the whole list is rebound. The pictures field is shared across all rows and is refilled from one
 * post's files just before each preview is opened.
 */
package com.melsanor.school_speech.ui.home.adapter

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.wechat.friends.Wechat
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.comm_core.util.DimenUtils
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonEntity
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_common_lib.session.UserManager
import com.melsanor.school_speech.R
import com.melsanor.school_speech.AppGlobals
import com.melsanor.school_speech.dialog.BottomShareDialog
import com.melsanor.school_speech.entity.HomeIndexEntity
import com.melsanor.school_speech.entity.PostDetailEntity
import com.melsanor.school_speech.post.HomeIndexCache
import com.melsanor.school_speech.post.PicturePreviewHelper
import com.melsanor.school_speech.post.PostHelper
import com.melsanor.school_speech.post.ShareHelper
import com.melsanor.school_speech.post.SpeechRepository
import com.melsanor.school_speech.ui.my.OtherUserActivity
import com.melsanor.school_speech.ui.post.PostContentActivity
import com.melsanor.school_weight_lib.MyTextView
import com.melsanor.school_weight_lib.TopicPostLayoutManager
import com.xueh.picselect.lib.entity.LocalMedia
import io.reactivex.subjects.PublishSubject
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * lifecycleSubject is handed to every PostHelper and SpeechRepository request made from a row, and
 * fm is the FragmentManager the share dialog is shown with.
 */
class SchoolAdapter(list: ArrayList<HomeIndexEntity.ListBean>?, val lifecycleSubject: PublishSubject<Lifecycle.Event>, private var fm: FragmentManager): BaseQuickAdapter<HomeIndexEntity.ListBean, BaseViewHolder>(R.layout.item_topic_post_layout, list) {
    /**
     * One list for all rows; the picture click handler clears and refills it, so it holds only the
     * files of the post tapped last.
     */
    private val pictures: ArrayList<LocalMedia>
    init {
        pictures = ArrayList<LocalMedia>()
    }
    override fun convert(helper: BaseViewHolder, item: HomeIndexEntity.ListBean) {
        // The school text joins college and entrance_at directly with no separator between them.
        val contentView = helper.setText(R.id.tv_topic_item_name, item.user.nickname).setText(R.id.tv_topic_item_school, item.user.college + item.user.entrance_at)
                .getView<MyTextView>(R.id.tv_topic_child_item_content)
        // Only the first topic is shown, wrapped in '#': topic "Exams" with content "hi" gives
        // "#Exams#hi".
        if (item.post.topics.isEmpty()){
            contentView.text = item.post.content
        }else{
            contentView.text = StringBuilder().append('#').append(item.post?.topics?.get(0)?.title).append('#').append(item.post.content).toString()
        }
        contentView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // With a network connection only the id is passed. Otherwise a PostDetailEntity is
                // built from this row and sent as "Post_data" along with the id.
                if (ViewUtils.isNetworkConnected()){
                    val intent = Intent(ActivityUtils.getTopActivity(), PostContentActivity::class.java)
                    intent.putExtra("Post_id", item.post.post_id)
                    ActivityUtils.startActivity(intent)
                }else{
                    var intent = Intent(ActivityUtils.getTopActivity(), PostContentActivity::class.java)


                    // is_followed is always 0 in this offline copy, since the row carries no
                    // follow state.
                    var postDetailEntity = PostDetailEntity()
                    postDetailEntity.is_followed = 0
                    val post = PostDetailEntity.PostBean()
                    post.post_id = item.post.getPost_id()
                    post.title = item.post.getTitle()
                    post.content = item.post.getContent()
                    post.collected_num = item.post.collected_num
                    post.liked_num = item.post.liked_num
                    post.is_liked = item.post.is_liked
                    post.is_collected = item.post.is_collected
                    post.is_deleted = item.post.is_deleted
                    post.created_at = item.post.created_at
                    post.is_published = item.post.is_published
                    post.status = item.post.status

                    val topics = ArrayList<PostDetailEntity.PostBean.TopicBean>()
                    for (topic in item.post.getTopics()) {
                        var detailTopic = PostDetailEntity.PostBean.TopicBean()
                        detailTopic.title = topic.title
                        // topic_id is a String on the list entity but an Int on the detail entity,
                        // so parseInt throws NumberFormatException if it is not numeric.
                        detailTopic.id = Integer.parseInt(topic.topic_id)
                        topics.add(detailTopic)
                    }

                    post.topics = topics


                    val files = ArrayList<PostDetailEntity.FilesBean>()
                    // post.files is only assigned when the row has at least one file; otherwise it
                    // keeps the PostBean's own default.
                    if (null != item.post.files && item.post.files.size > 0) {
                        post.files = files

                        for (filesBean in item.post.files) {
                            val detailFile = PostDetailEntity.FilesBean()
                            detailFile.file_id = filesBean.file_id
                            // All three URL fields get the small thumbnail, so the offline detail
                            // screen shows small-thumbnail images everywhere.
                            detailFile.file_url = filesBean.file_url_thumb_sm
                            detailFile.file_url_thumb_md = filesBean.file_url_thumb_sm
                            detailFile.file_url_thumb_sm = filesBean.file_url_thumb_sm
                            detailFile.width = filesBean.width
                            detailFile.height = filesBean.height
                            files.add(detailFile)
                        }
                    }

                    val labels = ArrayList<PostDetailEntity.LabelsBean>()
                    for (labelsBean in item.post.labels) {
                        val detailLabel = PostDetailEntity.LabelsBean()
                        detailLabel.title = labelsBean.title
                        detailLabel.label_id = labelsBean.label_id
                        labels.add(detailLabel)
                    }

                    post.labels = labels

                    val userBean = PostDetailEntity.UserBean()
                    userBean.nickname = item.user.nickname
                    // The user id comes from the post's user_id, not from item.user, while the
                    // other user fields come from item.user.
                    userBean.id = item.post.getUser_id()
                    userBean.head_img_url = item.user.head_img_url
                    userBean.university_name = item.user.university_name


                    postDetailEntity.post = post
                    postDetailEntity.user = userBean

                    intent.putExtra("Post_data", postDetailEntity)
                    intent.putExtra("Post_id", item.post.getPost_id())
                    ActivityUtils.startActivity(intent)
                }
            }
        })
        ViewUtils.loadImg(helper.getView<ImageView>(R.id.iv_topic_item_head), item.user.head_img_url)
        helper.getView<View>(R.id.layer_topic_to_user).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping your own avatar does nothing; the logged-in user's id is converted to
                // Int before it is compared with the row's author id.
                if (item.user != null && item.user.id == UserManager.getInstance().getUserInfo().id.toInt()){
                    return
                }
                var intent = Intent(ActivityUtils.getTopActivity(), OtherUserActivity::class.java)
                // The author id goes out as a Serializable extra under "USERID", so
                // OtherUserActivity must read it back the same way.
                intent.putExtra("USERID", item.user?.id as Serializable?)
                ActivityUtils.startActivity(intent)
            }
        })
        // Draws the initial like and collect state from the item before any click can change it.
        updateLikeView(item, helper)/*喜欢*/
        updateCollectView(item, helper)/*收藏*/

        helper.getView<View>(R.id.layer_topic_item_like).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The current is_liked is passed in, and the item is only changed inside
                // onSuccess, so a failed request leaves the row as it was.
                PostHelper.toggleLike(helper.getView<ImageView>(R.id.iv_topic_item_like), item.post.is_liked, item.post.post_id, lifecycleSubject, object : DefaultModelCallbacks<CommonEntity>() {
                    override fun onSuccess(data: CommonEntity) {
                        onLiked(data)
                    }

                    private fun onLiked(commonBean: CommonEntity) {
                        // Flips relative to the current flag, e.g. is_liked 0 with liked_num 3
                        // becomes 1 with 4, and the next success brings it back to 0 with 3.
                        if (item.post.is_liked == 0) {
                            item.post.is_liked = 1
                            item.post.liked_num++
                        } else {
                            item.post.is_liked = 0
                            item.post.liked_num--
                        }
                        // Redraws only this holder's like views, not the whole list.
                        updateLikeView(item, helper)
                    }
                })
            }
        })

        helper.getView<View>(R.id.layer_topic_item_collect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same pattern as like: the state before the click goes to PostHelper, and the
                // local flip waits for success.
                PostHelper.toggleCollect(helper.getView<ImageView>(R.id.iv_topic_item_collect), item.post.is_collected, item.post.post_id, lifecycleSubject, object : DefaultModelCallbacks<CommonEntity>() {
                    override fun onSuccess(data: CommonEntity) {
                        onCollected(data)
                    }

                    private fun onCollected(commonBean: CommonEntity) {
                        // e.g. is_collected 1 with collected_num 5 becomes 0 with 4.
                        if (item.post.is_collected == 0) {
                            item.post.is_collected = 1
                            item.post.collected_num++
                        } else {
                            item.post.is_collected = 0
                            item.post.collected_num--
                        }
                        updateCollectView(item, helper)
                    }
                })
            }
        })

        helper.getView<View>(R.id.layer_topic_item_comment).setOnClickListener(View.OnClickListener {
            // Offline, this shows a toast and opens nothing; online, it opens the detail screen
            // with Jump2Comment set so it lands on comments.
            if (!DimenUtils.isNetworkConnected()) {
                ToastUtils.showShort(DimenUtils.getString(R.string.str_no_net_prompts))
            } else {
                val intent = Intent(ActivityUtils.getTopActivity(), PostContentActivity::class.java)
                intent.putExtra("Post_id", item.post.post_id)
                intent.putExtra("Jump2Comment", true)
                ActivityUtils.startActivity(intent)
            }
        })


        // A zero count shows the fixed label instead of "0"; the comment, like and collect
        // counters follow the same rule.
        if (item.post.share_num == 0){
            helper.setText(R.id.tv_topic_item_share,"分享")
        }else{
            helper.setText(R.id.tv_topic_item_share, item.post.getShare_num().toString())
        }
        helper.getView<TextView>(R.id.tv_topic_item_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The share texts and URLs all come from item.share, and only the post id comes
                // from item.post.
                showShareDialog(item.share.title, item.share.post_url, item.share.desc, item.share.post_img, item.share.andriod_url, item.post.post_id, object : DefaultModelCallbacks<CommonEntity>(){
                    override fun onSuccess(data: CommonEntity) {
                        onShared(data)
                    }

                    private fun onShared(commonBean: CommonEntity) {
                        // Runs only after both the platform share and the "post.share" request
                        // succeed; notifyDataSetChanged then rebinds every row, not just this one.
                        item.post.share_num++
                        notifyDataSetChanged()
                    }
                })
            }
        })

        if (item.post.commented_num == 0){
            helper.setText(R.id.tv_topic_item_comment_num,"评论")
        }else{
            helper.setText(R.id.tv_topic_item_comment_num, item.post.getCommented_num().toString())
        }
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_topic_item_pics)
        // Each bind sets a new layout manager and a new inner adapter over this row's own files
        // list.
        recyclerView.layoutManager = TopicPostLayoutManager(Utils.getApp())
        val picturesAdapter = object :BaseQuickAdapter<HomeIndexEntity.FilesBean,BaseViewHolder>(R.layout.item_topic_child_layout, item.post.files){
            override fun convert(helper: BaseViewHolder, item: HomeIndexEntity.FilesBean) {
                ViewUtils.loadImg(helper.getView<ImageView>(R.id.iv_topic_child), item.file_url_thumb_sm, 5)
            }
        }
        picturesAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The list is rebuilt from every file of this post, so the tapped position indexes
                // straight into it.
                pictures.clear()
                for (picture in item.post.files) {
                    val localMedia = LocalMedia()
                    // width and height are Strings on the entity and are parsed here, so a
                    // non-numeric value throws NumberFormatException.
                    localMedia.setWidth(Integer.parseInt(picture.width))
                    localMedia.setHeight(Integer.parseInt(picture.height))
                    // The full URL goes in as the original image and the medium thumbnail as the
                    // display path.
                    localMedia.setArtwork_master(picture.file_url)
                    localMedia.setPath(picture.file_url_thumb_md)
                    pictures.add(localMedia)
                }
                PicturePreviewHelper.openPreview(position, pictures)
            }
        })
        recyclerView.adapter = picturesAdapter
    }

    /**
     * Sets the like counter text and icon from the bean alone, so it can be called again after any
     * change to is_liked or liked_num.
     */
    private fun updateLikeView(bean: HomeIndexEntity.ListBean, holder: BaseViewHolder) {
        if (bean.post.liked_num == 0) {
            holder.setText(R.id.tv_topic_item_like_num, "赞")
        } else {
            holder.setText(R.id.tv_topic_item_like_num, bean.post.getLiked_num().toString())
        }
        val ivLike = holder.getView<ImageView>(R.id.iv_topic_item_like)
        // Any value other than 0 counts as liked.
        if (bean.post.is_liked == 0) {
            ivLike.setImageResource(R.drawable.ic_no_like_max)
        } else {
            ivLike.setImageResource(R.drawable.ic_like_max)
        }
    }

    /**
     * Mirrors updateLikeView for the collect counter and icon; any value of is_collected other
     * than 0 counts as collected.
     */
    private fun updateCollectView(bean: HomeIndexEntity.ListBean, holder: BaseViewHolder) {
        if (bean.post.collected_num == 0) {
            holder.setText(R.id.tv_topic_item_collect_num, "收藏")
        } else {
            holder.setText(R.id.tv_topic_item_collect_num, bean.post.getCollected_num().toString())
        }
        val ivCollect = holder.getView<ImageView>(R.id.iv_topic_item_collect)
        if (bean.post.is_collected == 0) {
            ivCollect.setImageResource(R.drawable.ic_no_collect)
        } else {
            ivCollect.setImageResource(R.drawable.ic_collect)
        }
    }

    /**
     * listener is only called after a completed platform share and a successful "post.share"
     * request, and it may be null.
     */
    fun showShareDialog(title: String, url: String, desc: String, imgUrl: String, androidUrl: String, postId: String, listener: DefaultModelCallbacks<CommonEntity>?) {
        BottomShareDialog.newInstance(false, true)
                .setListener(object : BottomShareDialog.ShareListener {
                    // Edit, delete and report do nothing when this dialog is opened from the feed.
                    override fun onEdit(bottomDialog: BottomShareDialog) {
                    }

                    override fun onDelete(bottomDialog: BottomShareDialog) {
                    }

                    override fun onReport(bottomDialog: BottomShareDialog) {
                    }

                    override fun onShare(bottomDialog: BottomShareDialog, platformName: String) {
                        // Without a network connection, this shows a toast and never calls
                        // ShareHelper.
                        if (!ViewUtils.isNetworkConnected()){
                            ToastUtils.showShort(DimenUtils.getString(R.string.str_no_net_prompts))
                            return
                        }
                        // url is passed in two argument positions of ShareHelper.share.
                        ShareHelper.share(platformName, title, url, desc, imgUrl, url, androidUrl, object : PlatformActionListener {
                            override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                            }

                            override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
                                // The success toast is skipped when the platform is WeChat
                                // friends; the cache and server update still run.
                                if (platformName != Wechat.NAME) {
                                    ToastUtils.showShort("分享成功")
                                }
                                // With an empty postId, neither the cache nor the server is
                                // updated.
                                if (postId.length > 0) {
                                    // The cache is only touched when the current tab is neither of
                                    // the two named tabs; the request below is sent in every case.
                                    if (AppGlobals.currentTabName!="动态" && AppGlobals.currentTabName !="收藏"){
                                        // Cached lists are keyed by the logged-in user's id and
                                        // the current tab name, and the list is loaded once for
                                        // the empty check and once more to edit.
                                        if (ObjectUtils.isNotEmpty(HomeIndexCache.loadList(UserManager.getInstance().getUserInfo().id.toInt(),AppGlobals.currentTabName))) {
                                            val newList = HomeIndexCache.loadList(UserManager.getInstance().getUserInfo().id.toInt(),AppGlobals.currentTabName)
                                            for (cachedItem in newList) {
                                                // Every cached entry whose post id matches gets one
                                                // more share, so a post cached twice is raised
                                                // twice.
                                                if (cachedItem.getPost().getPost_id() == postId) {
                                                    cachedItem.getPost().share_num++
                                                }
                                            }
                                            // The edited list is written back under the same user
                                            // and tab key it was read from.
                                            HomeIndexCache.saveList(newList,UserManager.getInstance().getUserInfo().id.toInt(),AppGlobals.currentTabName)
                                        }
                                    }
                                    // The request is bound to lifecycleSubject, like the like and
                                    // collect requests.
                                    SpeechRepository.getInstance().sendRequest(lifecycleSubject, CommonParamsEntity.create()
                                            .setMethod("post.share")
                                            .setParams(CommonParamsEntity.ParamsBean.create()
                                                    .setPost_id(postId)),object : DefaultModelCallbacks<CommonEntity>() {
                                        override fun onSuccess(data: CommonEntity) {
                                            onShareSuccess(data)
                                        }

                                        private fun onShareSuccess(result: CommonEntity) {
                                            // Hands the server result to the caller, whose
                                            // onSuccess in convert raises share_num and rebinds
                                            // the list.
                                            listener?.onSuccess(result)
                                        }
                                    })
                                }
                            }

                            // Cancelling leaves the cache, the server and the row unchanged.
                            override fun onCancel(platform: Platform?, action: Int) {
                            }
                        })
                    }
                })
                .show(fm, null)
    }
}
