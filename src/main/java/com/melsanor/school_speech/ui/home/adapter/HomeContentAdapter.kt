/*
 * Binds home-feed post cards in a RecyclerView and sends taps on a card to the post detail screen
 * and taps on its like area to a like toggle. On each bind, bindItem fills the views through
 * bindContent and then attaches two throttled click handlers, OpenPostConsumer and
 * LikeClickConsumer. Each handler holds the item, the adapter and the view holder. postType
 * decides where the post data lives: when it is 2 the ListBean itself carries the post fields and
 * the header comes from the adapter's user; otherwise they are read from the nested post and user
 * beans. The like handler changes the same ListBean the adapter list holds, so a later rebind
 * shows the new state.
 */
package com.melsanor.school_speech.ui.home.adapter

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.comm_core.helper.loadImg
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.util.click.ClickHelper
import com.melsanor.comm_core.weight.CircleImageView
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonEntity
import com.melsanor.school_common_lib.session.UserManager
import com.melsanor.school_speech.R
import com.melsanor.school_speech.entity.HomeIndexEntity
import com.melsanor.school_speech.entity.PostDetailEntity
import com.melsanor.school_speech.post.PostHelper
import com.melsanor.school_speech.post.setVisibleText
import com.melsanor.school_speech.ui.post.PostContentActivity
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * list becomes BaseQuickAdapter's data set, and item_home_content is the row layout. postType is
 * compared only with 2 anywhere in this class, so every other value takes the nested-bean path.
 * user is read only when postType is 2, and it is a var, so the header for later binds can be
 * changed. lifecycleSubject is only passed on to PostHelper.toggleLike.
 */
class HomeContentAdapter(
        list: List<HomeIndexEntity.ListBean>?,
        val postType: Int = 0,
        var user: HomeIndexEntity.UserBean? = null,
        val lifecycleSubject: PublishSubject<Lifecycle.Event>
) : BaseQuickAdapter<HomeIndexEntity.ListBean, BaseViewHolder>(R.layout.item_home_content, list) {

    /**
     * BaseQuickAdapter calls this for each visible row; a null item leaves the holder's views as
     * an earlier binding left them.
     */
    override fun convert(holder: BaseViewHolder, item: HomeIndexEntity.ListBean?) {
        bindItem(holder, item)
    }

    /**
     * Content is bound before the click handlers are attached. New handlers for the current bean
     * are attached on every bind, because each handler captures the bean and holder it was built
     * with.
     */
    protected fun bindItem(holder: BaseViewHolder, bean: HomeIndexEntity.ListBean?) {
        if (bean != null) {
            bindContent(bean, holder)
            // statuses 0 and 1 get no extra views in this list
            when {
                ObjectUtils.isNotEmpty(bean.post) -> {
                    if (bean.post.is_deleted == 1 || bean.post.is_published == 0) {

                    } else {
                        when (bean.post.status) {
                            0 -> {
                            }
                            1 -> {
                            }
                        }
                    }
                }
                bean.is_deleted == 1 || bean.is_published == 0 -> {

                }
                else -> {
                    when (bean.status) {
                        0 -> {
                        }
                        1 -> {
                        }
                    }
                }
            }
            //点赞点击事件
            ClickHelper.throttleClick(holder.getView<View>(R.id.hl_like), 500L, TimeUnit.MILLISECONDS, LikeClickConsumer(bean, this, holder))


            //Post点击事件
            ClickHelper.throttleClick(holder.itemView, 500L, TimeUnit.MILLISECONDS, OpenPostConsumer(bean, this, holder))
        }
    }

    /**
     * Opens PostContentActivity from the top activity. Offline, it builds a PostDetailEntity from
     * the list data and passes it under "Post_data", next to the "Post_id" that both paths send.
     */
    private class OpenPostConsumer(private val item: HomeIndexEntity.ListBean, private val adapter: HomeContentAdapter, private val holder: BaseViewHolder) : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {
            // With a network connection only the post id is sent, so the detail screen gets no
            // prefilled data from this list.
            if (ViewUtils.isNetworkConnected()) {
                val intent = Intent(ActivityUtils.getTopActivity(), PostContentActivity::class.java)
                // The id comes from the flat ListBean when postType is 2 and from the nested post
                // otherwise, the same split that bindContent uses.
                intent.putExtra("Post_id", if (adapter.postType == 2) item.post_id else item.post.post_id)
                ActivityUtils.startActivity(intent)
            } else {
                // Offline path: the detail payload is copied field by field from what the list
                // already holds, so the values can only be as current as the last list load.
                val intent = Intent(ActivityUtils.getTopActivity(), PostContentActivity::class.java)
                // For postType 2 the post fields sit directly on the ListBean, so every value
                // below is read from item rather than item.post.
                if (adapter.postType == 2) {
                    val postDetailEntity = PostDetailEntity()
                    // The follow state is not carried by the list item, so the offline payload
                    // always reports 0 (not followed).
                    postDetailEntity.is_followed = 0

                    val bean = PostDetailEntity.PostBean()
                    bean.post_id = item.post_id
                    bean.title = item.title
                    bean.content = item.content
                    bean.collected_num = item.collected_num
                    bean.liked_num = item.liked_num
                    bean.is_liked = item.is_liked
                    // Unlike the nested-post branch, which copies is_collected, this branch always
                    // sends 0 for the collected state.
                    bean.is_collected = 0
                    bean.is_deleted = item.is_deleted
                    bean.created_at = item.created_at
                    bean.is_published = item.is_published
                    bean.status = item.status

                    // The list is attached to bean before it is filled; later adds show through
                    // because the same list reference is kept.
                    val topicBeans = ArrayList<PostDetailEntity.PostBean.TopicBean>()
                    bean.topics = topicBeans

                    for (topicBean in item.topics) {
                        val detailTopic = PostDetailEntity.PostBean.TopicBean()
                        detailTopic.title = topicBean.title
                        // TopicBean.id takes an Int, so each topic_id is converted with toInt(). A
                        // value that does not fit or parse makes the conversion throw.
                        detailTopic.id = topicBean.topic_id.toInt()
                        topicBeans.add(detailTopic)
                    }
                    val filesBeanList = ArrayList<PostDetailEntity.FilesBean>()

                    val filesBean = PostDetailEntity.FilesBean()

                    // Only the first file is copied here, and only when the list is non-null and
                    // non-empty. With no files, bean.files is never assigned. All three URL fields
                    // get file_url_thumb_sm.
                    if (item.files != null && item.files.size > 0) {
                        filesBean.file_id = item.files[0].file_id
                        filesBean.file_url = item.files[0].file_url_thumb_sm
                        filesBean.file_url_thumb_md = item.files[0].file_url_thumb_sm
                        filesBean.file_url_thumb_sm = item.files[0].file_url_thumb_sm
                        filesBean.width = item.files[0].width
                        filesBean.height = item.files[0].height
                        filesBeanList.add(filesBean)
                        bean.files = filesBeanList
                    }

                    // Each label becomes a new detail label holding only its title and label_id.
                    // An empty source gives an empty list, never a missing one.
                    val labelsBeanList = ArrayList<PostDetailEntity.LabelsBean>()
                    for (labelsBean in item.labels) {
                        val detailLabel = PostDetailEntity.LabelsBean()
                        detailLabel.title = labelsBean.title
                        detailLabel.label_id = labelsBean.label_id
                        labelsBeanList.add(detailLabel)
                    }

                    bean.labels = labelsBeanList

                    // The author name, avatar and university are taken from the signed-in user in
                    // UserManager, while the id comes from item.user_id.
                    val userBean = PostDetailEntity.UserBean()
                    userBean.nickname = UserManager.getInstance().userInfo.nickname
                    userBean.id = item.user_id
                    userBean.head_img_url = UserManager.getInstance().userInfo.head_img_url
                    userBean.university_name = UserManager.getInstance().userInfo.university_name
                    postDetailEntity.post = bean
                    postDetailEntity.user = userBean
                    // Both extras are written, so the detail screen receives the prebuilt entity
                    // together with the id.
                    intent.putExtra("Post_data", postDetailEntity)
                    intent.putExtra("Post_id", item.post_id)
                } else {
                    // 赋值给detailEntity
                    val postDetailEntity = PostDetailEntity()
                    // As in the flat branch, the follow state is fixed at 0 because the list item
                    // does not carry it.
                    postDetailEntity.is_followed = 0

                    val bean = PostDetailEntity.PostBean()
                    bean.post_id = item.post.post_id
                    bean.title = item.post.getTitle()
                    bean.content = item.post.getContent()
                    bean.collected_num = item.post.collected_num
                    bean.liked_num = item.post.liked_num
                    bean.is_liked = item.post.is_liked
                    bean.is_collected = item.post.is_collected
                    bean.is_deleted = item.post.is_deleted
                    bean.created_at = item.post.created_at
                    bean.is_published = item.post.is_published
                    bean.status = item.post.status

                    val topicBeans = ArrayList<PostDetailEntity.PostBean.TopicBean>()
                    bean.topics = topicBeans

                    for (topicBean in item.post.getTopics()) {
                        val detailTopic = PostDetailEntity.PostBean.TopicBean()
                        detailTopic.title = topicBean.title
                        detailTopic.id = topicBean.topic_id.toInt()
                        topicBeans.add(detailTopic)
                    }
                    val filesBeanList = ArrayList<PostDetailEntity.FilesBean>()

                    // Unlike the flat branch, every file of the nested post is copied, each
                    // getting file_url_thumb_sm in all three URL fields. With no files, bean.files
                    // stays unset.
                    if (item.post.files != null && item.post.files.size > 0) {
                        for (filesBean in item.post.files) {
                            val detailFile = PostDetailEntity.FilesBean()
                            detailFile.file_id = filesBean.file_id
                            detailFile.file_url = filesBean.file_url_thumb_sm
                            detailFile.file_url_thumb_md = filesBean.file_url_thumb_sm
                            detailFile.file_url_thumb_sm = filesBean.file_url_thumb_sm
                            detailFile.width = filesBean.width
                            detailFile.height = filesBean.height
                            filesBeanList.add(detailFile)
                        }
                        bean.files = filesBeanList
                    }

                    val labelsBeanList = ArrayList<PostDetailEntity.LabelsBean>()
                    for (labelsBean in item.post.labels) {
                        val detailLabel = PostDetailEntity.LabelsBean()
                        detailLabel.title = labelsBean.title
                        detailLabel.label_id = labelsBean.label_id
                        labelsBeanList.add(detailLabel)
                    }

                    bean.labels = labelsBeanList

                    // The author here comes from the item's own user bean, not from the signed-in
                    // user as in the flat branch.
                    val userBean = PostDetailEntity.UserBean()
                    userBean.nickname = item.user.nickname
                    userBean.id = item.post.user_id
                    userBean.head_img_url = item.user.head_img_url
                    userBean.university_name = item.user.university_name
                    postDetailEntity.post = bean
                    postDetailEntity.user = userBean
                    intent.putExtra("Post_data", postDetailEntity)
                    intent.putExtra("Post_id", item.post.post_id)
                }
                // Starts the activity for either offline branch. The online path starts its own
                // intent above.
                ActivityUtils.startActivity(intent)
            }
        }
    }

    /**
     * Handles a tap on hl_like by calling PostHelper.toggleLike with the current liked state and
     * post id, both read from the flat or nested bean according to postType.
     */
    private class LikeClickConsumer(private val bean: HomeIndexEntity.ListBean, private val adapter: HomeContentAdapter, private val holder: BaseViewHolder) : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(o: Any) {
            val likeView = holder.getView<ImageView>(R.id.iv_content_like)
            // The arguments are, in order: the like icon view, the current is_liked value, the
            // post id, the adapter's lifecycle subject, a success callback, and false.
            PostHelper.toggleLike(
                    likeView,
                    if (adapter.postType == 2) bean.is_liked else bean.post.is_liked,
                    if (adapter.postType == 2) bean.post_id else bean.post.post_id,
                    adapter.lifecycleSubject,
                    object : DefaultModelCallbacks<CommonEntity>() {
                        // Local state is changed only here, so a call that never reports success
                        // leaves the bean and the count text as they were.
                        override fun onSuccess(data: CommonEntity) {
                            updateLikeState(data)
                        }

                        // Flips the bean's like flag and moves the count one step. For example,
                        // is_liked 1 with liked_num 5 becomes is_liked 0 with liked_num 4. The
                        // data argument is not read.
                        fun updateLikeState(data: CommonEntity) {
                            if (adapter.postType == 2) {
                                if (bean.is_liked == 1) {
                                    bean.liked_num--
                                    bean.is_liked = 0
                                } else {
                                    bean.liked_num++
                                    bean.is_liked = 1
                                }
                            } else {
                                if (bean.post.is_liked == 1) {
                                    bean.post.liked_num--
                                    bean.post.is_liked = 0
                                } else {
                                    bean.post.liked_num++
                                    bean.post.is_liked = 1
                                }
                            }
                            // The count view is looked up on the holder captured when the handler
                            // was built. A count of 0 shows the word 赞 instead of a number. For
                            // example, unliking at 1 drops the count to 0 and shows 赞.
                            val numView = holder.getView<TextView>(R.id.tv_like_num)
                            if (adapter.postType == 2) {
                                if (bean.liked_num == 0) {
                                    numView.text = "赞"
                                } else {
                                    numView.text = bean.getLiked_num().toString()
                                }
                            } else {
                                if (bean.post.liked_num == 0) {
                                    numView.text = "赞"
                                } else {
                                    numView.text = bean.post.getLiked_num().toString()
                                }
                            }
                        }
                    },
                    false
            )
        }
    }


    /**
     * Fills one card's header, like icon, like count, thumbnail, topic, title and body. The
     * visibility of the thumbnail and text views is picked by a first-match chain over which parts
     * of the post are present.
     */
    private fun bindContent(bean: HomeIndexEntity.ListBean, holder: BaseViewHolder) {
        //获取控件
        val ivHomeContent = holder.getView<ImageView>(R.id.iv_home_content)
        val tvHomeContentTitle = holder.getView<TextView>(R.id.tv_home_content_title)
        val tvHomeContentContent = holder.getView<TextView>(R.id.tv_home_content_content)
        val ivContentHead = holder.getView<CircleImageView>(R.id.iv_content_head)
        val tvHomeContentTopic = holder.getView<TextView>(R.id.tv_home_content_topic)


        when (postType) {
            2 -> {
                // With no adapter user set, the avatar and name views are not touched and keep
                // whatever an earlier binding put there.
                user?.let {
                    loadImg(ivContentHead, it.head_img_url)
                    holder.getView<TextView>(R.id.tv_content_username).text = it.getNickname()
                }
                tvHomeContentTitle.text = bean.title
                tvHomeContentContent.text = bean.content
                // Any is_liked value other than 0 shows the liked icon.
                if (bean.is_liked == 0) {
                    holder.getView<ImageView>(R.id.iv_content_like).setImageResource(R.drawable.ic_no_like)
                } else {
                    holder.getView<ImageView>(R.id.iv_content_like).setImageResource(R.drawable.ic_like)
                }
                // A zero count shows the word 赞 in place of a number, the same rule the like
                // callback uses after a toggle.
                if (bean.liked_num == 0) {
                    holder.getView<TextView>(R.id.tv_like_num).text = "赞"
                } else {
                    holder.getView<TextView>(R.id.tv_like_num).text = bean.getLiked_num()
                }


                // The chain is tried top to bottom and only the first match applies. Topic
                // presence is tested first, then title, then files, and every branch needs
                // non-empty content. For example, topics [A], an empty title, one file and content
                // "x" fail the first two tests and match the third, which shows the thumbnail and
                // "#A#" and puts the content in the title view.
                if (ObjectUtils.isNotEmpty(bean.topics) && bean.title.isNotEmpty()
                        && bean.files.isNotEmpty() && bean.content.isNotEmpty()) {
                    // When a thumbnail is shown, the content view is hidden, and only the first
                    // file and first topic are used.
                    PostHelper.bindThumbnail(ivHomeContent, bean.files[0])
                    tvHomeContentTopic.setVisibleText("#${bean.topics[0].title}#")
                    tvHomeContentTitle.setVisibleText(bean.title)
                    tvHomeContentContent.setGone()
                } else if (ObjectUtils.isNotEmpty(bean.topics) && bean.title.isNotEmpty() && bean.content.isNotEmpty()) {
                    tvHomeContentTopic.setVisibleText("#${bean.topics[0].title}#")
                    tvHomeContentTitle.setVisibleText(bean.title)
                    tvHomeContentContent.setVisibleText(bean.content)
                    ivHomeContent.setGone()
                } else if (ObjectUtils.isNotEmpty(bean.topics) && bean.files.isNotEmpty() && bean.content.isNotEmpty()) {
                    PostHelper.bindThumbnail(ivHomeContent, bean.files[0])
                    tvHomeContentTopic.setVisibleText("#${bean.topics[0].title}#")
                    // With no title, the body text is shown in the title view, and the content
                    // view is hidden.
                    tvHomeContentTitle.setVisibleText(bean.content)
                    tvHomeContentContent.setGone()
                } else if (ObjectUtils.isNotEmpty(bean.topics) && bean.content.isNotEmpty()) {
                    // A topic with content and nothing else shows the topic line and the body, and
                    // hides the image and the title.
                    ivHomeContent.setGone()
                    tvHomeContentTopic.setVisibleText("#${bean.topics[0].title}#")
                    tvHomeContentTitle.setGone()
                    tvHomeContentContent.setVisibleText(bean.content)
                } else if (bean.title.isNotEmpty() && bean.files.isNotEmpty() && bean.content.isNotEmpty()) {
                    PostHelper.bindThumbnail(ivHomeContent, bean.files[0])
                    tvHomeContentTitle.setVisibleText(bean.title)
                    // Without topics, the topic line is hidden in every remaining branch.
                    tvHomeContentTopic.setGone()
                    tvHomeContentContent.setGone()
                } else if (bean.title.isNotEmpty() && bean.content.isNotEmpty()) {
                    tvHomeContentTitle.setVisibleText(bean.title)
                    tvHomeContentContent.setVisibleText(bean.content)
                    ivHomeContent.setGone()
                    tvHomeContentTopic.setGone()
                } else if (bean.files.isNotEmpty() && bean.content.isNotEmpty()) {
                    PostHelper.bindThumbnail(ivHomeContent, bean.files[0])
                    tvHomeContentTitle.setVisibleText(bean.content)
                    tvHomeContentTopic.setGone()
                    tvHomeContentContent.setGone()
                } else if (bean.content.isNotEmpty()) {
                    tvHomeContentContent.setVisibleText(bean.content)
                    ivHomeContent.setGone()
                    tvHomeContentTopic.setGone()
                    tvHomeContentTitle.setGone()
                }


            }
            else -> {
                // For every postType other than 2, the header comes from the item's own user bean
                // and the post fields from item.post, read through the local itemBean.
                loadImg(ivContentHead, bean.user.getHead_img_url())
                holder.getView<TextView>(R.id.tv_content_username).text = bean.user.getNickname()
                val itemBean = bean.post
                tvHomeContentTitle.text = itemBean.title
                tvHomeContentContent.text = itemBean.content
                // The like icon and the 赞-or-number count follow the same rules as the flat
                // branch, but read from the nested post.
                if (itemBean.is_liked == 0) {
                    holder.getView<ImageView>(R.id.iv_content_like).setImageResource(R.drawable.ic_no_like)
                } else {
                    holder.getView<ImageView>(R.id.iv_content_like).setImageResource(R.drawable.ic_like)
                }
                if (itemBean.liked_num == 0) {
                    holder.getView<TextView>(R.id.tv_like_num).text = "赞"
                } else {
                    holder.getView<TextView>(R.id.tv_like_num).text = itemBean.getLiked_num()
                }


                // The same first-match visibility chain as above, applied to the nested post. Its
                // order and its results must stay in step with the flat version.
                if (ObjectUtils.isNotEmpty(itemBean.topics) && itemBean.title.isNotEmpty()
                        && itemBean.files.isNotEmpty() && itemBean.content.isNotEmpty()) {
                    PostHelper.bindThumbnail(ivHomeContent, itemBean.files[0])
                    tvHomeContentTopic.setVisibleText("#${itemBean.topics[0].title}#")
                    tvHomeContentTitle.setVisibleText(itemBean.title)
                    tvHomeContentContent.setGone()
                } else if (ObjectUtils.isNotEmpty(itemBean.topics) && itemBean.title.isNotEmpty() && itemBean.content.isNotEmpty()) {
                    tvHomeContentTopic.setVisibleText("#${itemBean.topics[0].title}#")
                    tvHomeContentTitle.setVisibleText(itemBean.title)
                    tvHomeContentContent.setVisibleText(itemBean.content)
                    ivHomeContent.setGone()
                } else if (ObjectUtils.isNotEmpty(itemBean.topics) && itemBean.files.isNotEmpty() && itemBean.content.isNotEmpty()) {
                    PostHelper.bindThumbnail(ivHomeContent, itemBean.files[0])
                    tvHomeContentTopic.setVisibleText("#${itemBean.topics[0].title}#")
                    // As in the flat chain, with no title the body text moves into the title view
                    // next to the thumbnail.
                    tvHomeContentTitle.setVisibleText(itemBean.content)
                    tvHomeContentContent.setGone()
                } else if (ObjectUtils.isNotEmpty(itemBean.topics) && itemBean.content.isNotEmpty()) {
                    ivHomeContent.setGone()
                    tvHomeContentTopic.setVisibleText("#${itemBean.topics[0].title}#")
                    tvHomeContentTitle.setGone()
                    tvHomeContentContent.setVisibleText(itemBean.content)
                } else if (itemBean.title.isNotEmpty() && itemBean.files.isNotEmpty() && itemBean.content.isNotEmpty()) {
                    PostHelper.bindThumbnail(ivHomeContent, itemBean.files[0])
                    tvHomeContentTitle.setVisibleText(itemBean.title)
                    tvHomeContentTopic.setGone()
                    tvHomeContentContent.setGone()
                } else if (itemBean.title.isNotEmpty() && itemBean.content.isNotEmpty()) {
                    tvHomeContentTitle.setVisibleText(itemBean.title)
                    tvHomeContentContent.setVisibleText(itemBean.content)
                    ivHomeContent.setGone()
                    tvHomeContentTopic.setGone()
                } else if (itemBean.files.isNotEmpty() && itemBean.content.isNotEmpty()) {
                    PostHelper.bindThumbnail(ivHomeContent, itemBean.files[0])
                    tvHomeContentTitle.setVisibleText(itemBean.content)
                    tvHomeContentTopic.setGone()
                    tvHomeContentContent.setGone()
                } else if (itemBean.content.isNotEmpty()) {
                    // Content alone shows only the body view. With empty content, no branch here
                    // runs either.
                    tvHomeContentContent.setVisibleText(itemBean.content)
                    ivHomeContent.setGone()
                    tvHomeContentTopic.setGone()
                    tvHomeContentTitle.setGone()
                }


            }
        }

    }

}
