/*
 * Shows one post's detail screen: the post body and image banner, its top-level comments with
 * nested replies, and a two-column grid of related posts, all fetched through requestData calls
 * keyed by method names. Online, loadData starts the detail, recommend and first comment-page
 * requests; offline it renders only the PostDetailEntity carried in the intent. renderPost rebinds
 * every header view from postDetail. The like and collect handlers change postDetail locally and
 * re-render it, while the follow handler reloads the detail with keepBanner true. On destroy the
 * comment count kept in the comment view's tag is written back into the post and broadcast as a
 * PostEvent.
 */
package com.melsanor.school_speech.ui.post

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.rvadapter.CommonAdapter
import com.melsanor.comm_core.rvadapter.ViewHolder
import com.melsanor.comm_core.helper.EventBusUtils
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.comm_core.statemanager.listener.StateListener
import com.melsanor.comm_core.util.DimenUtils
import com.melsanor.comm_core.util.TextStyleUtil
import com.melsanor.comm_core.weight.CircleImageView
import com.melsanor.intl.greapp.base.KTActivity
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonEntity
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_common_lib.session.AppPrefs
import com.melsanor.school_common_lib.session.UserManager
import com.melsanor.school_speech.R
import com.melsanor.school_speech.dialog.BottomShareDialog
import com.melsanor.school_speech.dialog.PostActionDialog
import com.melsanor.school_speech.dialog.ReplyDialog
import com.melsanor.school_speech.dialog.ReplySubmitListener
import com.melsanor.school_speech.dialog.TwoButtonDialog
import com.melsanor.school_speech.entity.HomeIndexEntity
import com.melsanor.school_speech.entity.PostCommentEntity
import com.melsanor.school_speech.entity.PostDetailEntity
import com.melsanor.school_speech.entity.event.PostEvent
import com.melsanor.school_speech.post.PicturePreviewHelper
import com.melsanor.school_speech.post.PostHelper
import com.melsanor.school_speech.post.ShareHelper
import com.melsanor.school_speech.post.setVisibleText
import com.melsanor.school_speech.ui.home.adapter.HomeContentAdapter
import com.melsanor.school_speech.ui.my.OtherUserActivity
import com.melsanor.school_speech.ui.state.StateView
import com.melsanor.school_speech.ui.topic.TopicPostActivity
import com.melsanor.school_weight_lib.GridSpaceItemDecoration
import com.xueh.picselect.lib.decoration.GridSpacingItemDecoration
import com.xueh.picselect.lib.entity.LocalMedia
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_post_content.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip

class PostContentActivity : KTActivity() {

   /**
    * Replaced by each renderPost call; the click handlers read ids, flags and share data from it,
    * so before the first render they see an empty-constructed PostDetailEntity.
    */
   private var postDetail: PostDetailEntity = PostDetailEntity()

   /**
    * Becomes true in loadDetail's success callback and is never reset, so once recommendLoaded is
    * also true every later successful detail load runs the jump check again.
    */
   var contentLoaded: Boolean = false
   /**
    * Set in the post.recommend callback; with contentLoaded it gates jumpToCommentIfRequested.
    */
   var recommendLoaded: Boolean = false

   /**
    * The comment adapter and the recommend adapter must be installed before loadData runs. Its
    * callbacks reach them through getCommentAdapter and recommendAdapter, and loadRecommend reads
    * recommendAdapter.data.size while it builds its request.
    */
   override fun initData(view: View?, savedInstanceState: Bundle?) {
      rv_post_comment.layoutManager = LinearLayoutManager(this)
      // Each comment row binds the avatar, name, time and text, plus an action button. Rows that
      // carry children also get a nested reply list, built again on every bind.
      val commentAdapter = object : BaseQuickAdapter<PostCommentEntity.ListBean, BaseViewHolder>(R.layout.item_comment_layout) {
         override fun convert(helper: BaseViewHolder, item: PostCommentEntity.ListBean) {
            helper.getView<CircleImageView>(R.id.civ_comment_head).run {
               setOnClickListener {
                  // Avatar and name open the other user's page only when the commenter is not the
                  // signed-in user; the stored user id string is parsed with toInt for the
                  // comparison.
                  if (item?.user?.id != UserManager.getInstance().userInfo.id.toInt()) {
                     startActivity(Intent(this@PostContentActivity, OtherUserActivity::class.java).putExtra("USERID", item?.user?.id))
                  }
               }
               ViewUtils.loadImg(this, item.user.head_img_url)
            }
            helper.setOnClickListener(R.id.tv_comment_name) { view ->
               if (item?.user?.id != UserManager.getInstance().userInfo.id.toInt()) {
                  startActivity(Intent(this@PostContentActivity, OtherUserActivity::class.java).putExtra("USERID", item?.user?.id))
               }
            }
            helper.setText(R.id.tv_comment_name, item.user.nickname)
                    .setText(R.id.tv_comment_time, item.comment.created_at)
                    .setText(R.id.tv_comment_content, item.comment.content)
                    .setOnClickListener(R.id.iv_comment_poin) {
                       // When the action dialog reports success, the row's reply list is cleared
                       // and the row is removed at its current adapterPosition. The detail is then
                       // reloaded so the header comment count refreshes.
                       val callbacks = object : DefaultModelCallbacks<CommonEntity>() {
                          override fun onSuccess(entity: CommonEntity?) {
                             getCommentAdapter().data[helper.adapterPosition].children?.list?.clear()
                             remove(helper.adapterPosition)
                             loadDetail()
                          }
                       }
                       PostActionDialog(this@PostContentActivity, item.user.id, item.comment.comment_id, callbacks).show()
                    }

            // Only comments whose children object is non-null get a nested adapter, built from
            // item.children.list with the child layout.
            if (item.children != null) {
               val rvChild = helper.getView<RecyclerView>(R.id.rv_child_comment)
               rvChild.layoutManager = LinearLayoutManager(ViewUtils.getApplication())
               val adapter = object : BaseQuickAdapter<PostCommentEntity.ListBean, BaseViewHolder>(R.layout.item_comment_child_layout, item.children.list) {
                  override fun convert(helper: BaseViewHolder, child: PostCommentEntity.ListBean) {
                     // Each reply is one styled line: the nickname in blue, then ':' and the
                     // content in cl_333333.
                     SpanUtils.with(helper.getView<TextView>(R.id.tv_comment_child))
                             .append(child.user.nickname)
                             .setForegroundColor(Color.parseColor("#348df4"))
                             .append(":" + child.comment.content)
                             .setForegroundColor(DimenUtils.getColor(R.color.cl_333333)).create()
                     // A reply's action button opens the same action dialog; on success only this
                     // reply is removed from the nested adapter before the detail is reloaded.
                     helper.setOnClickListener(R.id.iv_comment_child) {
                        val callback = object : DefaultModelCallbacks<CommonEntity>() {
                           override fun onSuccess(entity: CommonEntity?) {
                              remove(helper.adapterPosition)
                              loadDetail()
                           }
                        }
                        PostActionDialog(this@PostContentActivity, child.user.id, child.comment.comment_id, callback).show()
                     }
                  }
               }
               // A footer offering the remaining replies is added only when the server total
               // exceeds the replies in hand and is above 1. Example: total 5 with 2 loaded shows
               // 展开3条.
               val size = adapter.data.size
               if (size < item.children.total && item.children.total > 1 && adapter.footerLayoutCount == 0) {
                  val footer = inflater.inflate(R.layout.footer_child_comment_layout, null)
                  val tvFooter = footer.findViewById<TextView>(R.id.tv_expansion_comment)
                  tvFooter.text = "展开${item.children.total - adapter.data.size}条"
                  tvFooter.setOnClickListener {
                     // Tapping the footer fetches up to 1000 replies of this top comment, replaces
                     // the nested list and drops the footer. The list is also written back into
                     // item.children.list, so later rebinds of this row start from the full list.
                     requestData(CommonParamsEntity
                             .create()
                             .setMethod("post.comment.children-pagination")
                             .setParams(CommonParamsEntity.ParamsBean
                                     .create()
                                     .setTop_comment_id(item.comment.comment_id)
                                     .setLimit("1000")), object : DefaultModelCallbacks<PostCommentEntity>() {
                        override fun onSuccess(data: PostCommentEntity) {

                           adapter.setNewData(data.comments.list)
                           item.children.list = data.comments.list
                           adapter.removeAllFooterView()
                        }
                     }
                     )
                  }
                  adapter.addFooterView(footer)
               }

               rvChild.adapter = adapter
            }
         }
      }

      // Tapping a comment row opens a reply dialog given 回复 plus the commenter's nickname. The
      // reply is sent with that comment's id as both top and parent comment id.
      commentAdapter.setOnItemClickListener { _, _, position ->

         ReplyDialog(this@PostContentActivity, object : ReplySubmitListener {
            override fun onSubmit(text: String) {
               requestData(CommonParamsEntity
                       .create()
                       .setMethod("post.comment.submit")
                       .setParams(CommonParamsEntity.ParamsBean
                               .create()
                               .setPost_id(intent.getStringExtra("Post_id"))
                               .setTop_comment_id(commentAdapter.data[position].comment.comment_id)
                               .setParent_comment_id(commentAdapter.data[position].comment.comment_id)
                               .setContent(text)), object : DefaultModelCallbacks<PostCommentEntity.ListBean>() {
                  override fun onSuccess(dataInfo: PostCommentEntity.ListBean) {
                     // Both AppPrefs values are reset to empty after a successful submit, as
                     // onDestroy also does.
                     AppPrefs.setReplay("")
                     AppPrefs.setTalk("")
                     ToastUtils.showShort("评论发布成功")
                     // The reply goes first in the child list (a new one for a comment that had
                     // none), and total rises by one so the footer count stays right when
                     // notifyItemChanged rebinds the row.
                     if (getCommentAdapter().data[position].children == null)
                        getCommentAdapter().data[position].children = PostCommentEntity.ChildrenBean().apply { list = ArrayList() }
                     getCommentAdapter().data[position].children.list.add(0, dataInfo)
                     getCommentAdapter().data[position].children.total = getCommentAdapter().data[position].children.total + 1
                     commentAdapter.notifyItemChanged(position)
                     // Reloading the detail brings the header comment count up to date after the
                     // reply.
                     loadDetail()
                  }
               })
            }
         }, "回复 " + getCommentAdapter().data[position].user.nickname + ":").show()
      }
      rv_post_comment.adapter = commentAdapter
      rv_post_recommend.itemAnimator = DefaultItemAnimator()
      // The decoration is added only when none is present, so the grid never ends up with a second
      // copy of the spacing.
      if (rv_post_recommend.itemDecorationCount == 0) {

         rv_post_recommend.addItemDecoration(GridSpaceItemDecoration(rv_post_recommend.context.dip(80), 2))
      }
      // The two columns match the span of 2 given to GridSpaceItemDecoration.
      rv_post_recommend.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
      // Starts empty; loadRecommend appends pages to it and uses its current size as the next
      // start offset.
      rv_post_recommend.adapter = HomeContentAdapter(null, lifecycleSubject = lifecycleSubject)
      loadData()
   }

   /**
    * Unchecked cast of whatever adapter rv_post_comment holds; only valid after initData has
    * installed the comment adapter.
    */
   fun getCommentAdapter(): BaseQuickAdapter<PostCommentEntity.ListBean, BaseViewHolder> {
      return rv_post_comment.adapter as BaseQuickAdapter<PostCommentEntity.ListBean, BaseViewHolder>
   }

   /**
    * Same as getCommentAdapter for the recommend grid; only valid after initData has set the
    * HomeContentAdapter.
    */
   val recommendAdapter: HomeContentAdapter get() = rv_post_recommend.adapter as HomeContentAdapter

   /**
    * 数据监听
    *
    * @param post
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   fun onPostEvent(post: PostEvent) {
      // Hands each recommended item, together with the broadcast post, to PostHelper.syncPost, so
      // changes made on other screens reach this list.
      for (bean in recommendAdapter.data) {
         PostHelper.syncPost(bean, post)
      }
   }

   /**
    * Copies the count held in tv_post_comment_num's tag into the post and broadcasts it. That tag
    * is set on every renderPost, which also fills postDetail.post, so the non-empty check means
    * the tag holds a numeric string.
    */
   override fun onDestroy() {
      AppPrefs.setReplay("")
      AppPrefs.setTalk("")
      if (ObjectUtils.isNotEmpty(postDetail.post)) {
         val post = postDetail.post
         post.commented_num = tv_post_comment_num.tag.toString().toInt()
         EventBusUtils.post(PostEvent(post))
      }
      super.onDestroy()
      // Runs after teardown; since onDestroy is already on the main thread, runOnUiThread executes
      // the task right away rather than queuing it.
      runOnUiThread(ClearMemoryTask)
   }

   override fun getLayoutId(): Int {
      return R.layout.activity_post_content
   }

   private fun loadData() {

      // Offline, the screen is built only from the intent. Being offline
      // elsewhere shows str_no_net_prompts.
      if (ViewUtils.isNetworkConnected()) {
         loadDetail()
         loadRecommend()
         tv_post_recommend.text = "相关推荐"

         // The first page asks for 10 comments. The more-comments row appears only when total
         // exceeds 10. An empty result shows the STATE_POST_COMMENT_NULL empty view instead of
         // rows.
         requestData(CommonParamsEntity.create().setMethod("post.comment.pagination")
                 .setParams(CommonParamsEntity.ParamsBean.create()
                         .setPost_id(intent.getStringExtra("Post_id"))
                         .setLimit("10")), object : DefaultModelCallbacks<PostCommentEntity>() {
            override fun onSuccess(data: PostCommentEntity) {
               if (data.comments.list.isNullOrEmpty()) {
                  ViewUtils.setGone(layer_post_more_comment)
                  getCommentAdapter().setEmptyView(StateView(StateView.STATE_POST_COMMENT_NULL))
               } else {
                  if (data.comments.total > 10) {
                     ViewUtils.setVisible(layer_post_more_comment)
                  } else {
                     ViewUtils.setGone(layer_post_more_comment)
                  }
                  getCommentAdapter().setNewData(data.comments.list)
               }
            }
         })

      } else {
         // Offline, the post comes from the serialized Post_data extra and renders with keepBanner
         // false, so the banner is built. The comment list shows its empty state and the recommend
         // heading is blanked; neither jump flag is set on this path.
         val postData = intent?.getSerializableExtra("Post_data") as PostDetailEntity
         renderPost(false, postData)
         ViewUtils.setGone(layer_post_more_comment)
         getCommentAdapter().setEmptyView(StateView(StateView.STATE_POST_COMMENT_NULL))
         tv_post_recommend.text = ""
      }
   }

   /**
    * Asks for up to 50 related posts, starting at the number already shown, and appends them after
    * dropping the current post.
    */
   private fun loadRecommend() {
      requestData(CommonParamsEntity
              .create()
              .setMethod("post.recommend")
              .setParams(CommonParamsEntity.ParamsBean
                      .create()
                      .setPost_id(intent.getStringExtra("Post_id"))
                      .setLimit("50")
                      .setStart(recommendAdapter.data.size.toString())), object : DefaultModelCallbacks<HomeIndexEntity>() {

                 override fun onSuccess(dataInfo: HomeIndexEntity) {
                    // The flag is set before the result is checked, so an empty recommend page
                    // still lets the comment jump proceed.
                    recommendLoaded = true
                    jumpToCommentIfRequested()
                    val list = dataInfo.pagination.list.filter { bean -> bean.post.post_id != intent.getStringExtra("Post_id") }
                    if (list.isNotEmpty()) {
                       ViewUtils.setVisible(group_recommend)
                       recommendAdapter.addData(list)
                    } else if (recommendAdapter.data.size <= 0) {
                       ViewUtils.setGone(group_recommend)
                    }
                 }
              })
   }

   /**
    * Acts only when both the detail and recommend requests have succeeded, and only with the
    * Jump2Comment extra. It simulates a tap on the comment button, which scrolls to the comments
    * or, with none loaded, opens the comment input.
    */
   private fun jumpToCommentIfRequested() {
      when {
         recommendLoaded && contentLoaded -> when {
            intent.getBooleanExtra("Jump2Comment", false) -> layer_post_comment.performClick()
         }
      }
   }

   /**
    * keepBanner defaults to false, so a plain reload rebuilds the banner; toggleFollow passes
    * true.
    */
   private fun loadDetail(keepBanner: Boolean = false) {
      requestData(CommonParamsEntity
              .create()
              .setMethod("post.detail")
              .setParams(CommonParamsEntity.ParamsBean
                      .create().setPost_id(intent.getStringExtra("Post_id"))), object : DefaultModelCallbacks<PostDetailEntity>() {
         override fun onSuccess(data: PostDetailEntity) {
            contentLoaded = true
            jumpToCommentIfRequested()
            renderPost(keepBanner, data)
         }
      })
   }

   /**
    * Binds the whole header from body and stores it as postDetail. Runs for each detail response,
    * for the offline intent data, and locally after like or collect succeed.
    */
   private fun renderPost(keepBanner: Boolean, body: PostDetailEntity) {
      // A post that is deleted, unpublished or has status 2 switches to the NONE state, whose
      // click closes the screen. All views below are still bound from body.
      if (body.post.is_deleted == 1 || body.post.is_published == 0 || body.post.status == 2) {
         showState("NONE")
         addStateListener(object : StateListener {
            override fun onStateClick(type: String?, view: View?) {
               finish()
            }
         })
      } else {
         showState("CoreState")
      }
      postDetail = body
      // Builds one preview entry per file, in file order, so a banner position indexes the same
      // entry. Each entry holds the medium thumbnail as path, the full file_url as artwork_master,
      // and the width and height parsed to Int.
      val previewMedia = ArrayList<LocalMedia>()
      for (item in body.post.files) {
         val media = LocalMedia()
         media.path = item.file_url_thumb_md
         media.artwork_master = item.file_url
         media.width = item.width.toInt()
         media.height = item.height.toInt()
         previewMedia.add(media)
      }
      //内容
      ViewUtils.loadImg(civ_post_content_head, body.user.head_img_url)
      tv_post_content_name.text = body.user.nickname
      tv_post_conetnt_school.text = body.user.university_name
      val tvConcern = tv_post_cotent_concern
      // The follow button is hidden on the user's own post. Otherwise is_followed 0 gives the
      // filled 关注 style, and any other value gives the outlined 已关注 style.
      if (body.user.id == UserManager.getInstance().userInfo.id.toInt()) {
         ViewUtils.setGone(tvConcern)
      } else {
         ViewUtils.setVisible(tvConcern)
         if (body.is_followed == 0) {
            tvConcern.text = "关注"
            TextStyleUtil.setSolidStyle(tvConcern, 14, R.color.cl_F5365A, R.color.cl_ffffff)
         } else {
            tvConcern.text = "已关注"
            TextStyleUtil.setStrokeStyle(tvConcern, 14, R.color.cl_C6C6C6, R.color.cl_999999)
         }
      }
      // keepBanner true skips the banner, so refreshes after follow, like or collect leave it as
      // it is.
      if (!keepBanner) {
         // Posts with no files hide the banner. Otherwise auto-play is off, each item loads the
         // medium thumbnail (empty URL for a null model), and a click opens the full preview at
         // that position only while online.
         if (body.post.files.size == 0) {
            ViewUtils.setGone(content_banner)
         } else {
            ViewUtils.setVisible(content_banner)
            content_banner.run {
               setAutoPlayAble(false)
               setData(body.post.files, null)
               setDelegate(object : BGABanner.Delegate<View, Any> {
                  override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
                     if (ViewUtils.isNetworkConnected()) {
                        PicturePreviewHelper.openPreview(position, previewMedia)
                     }
                  }
               })
               setAdapter(object : BGABanner.Adapter<ImageView, PostDetailEntity.FilesBean> {
                  override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: PostDetailEntity.FilesBean?, position: Int) {
                     if (itemView != null) {
                        val fileUrlThumbMd = model?.file_url_thumb_md ?: ""
                        ViewUtils.loadImg(itemView, fileUrlThumbMd)
                     }
                  }
               })
            }
         }


      }
      //标签
      if (body.post.labels.isEmpty()) {
         ViewUtils.setGone(rv_post_content_label)
      } else {
         rv_post_content_label.run {
            layoutManager = GridLayoutManager(ViewUtils.getApplication(), 4)
            if (itemDecorationCount == 0) {
               addItemDecoration(GridSpacingItemDecoration(4, 8, false))
            }
            adapter = object : CommonAdapter<PostDetailEntity.LabelsBean>(ViewUtils.getApplication(), body.post.labels, R.layout.item_post_content_table) {
               override fun convert(holder: ViewHolder, label: PostDetailEntity.LabelsBean) {
                  holder.getView<TextView>(R.id.tv_item_table).run {
                     text = label.title
                     TextStyleUtil.setStrokeStyle(this, 16, R.color.cl_F5365A, R.color.cl_F5365A)
                  }
               }
            }
         }


      }

      //标题
      tv_post_content_title.setVisibleText(body.post.title ?: "")

      //内容
      tv_post_content_content.text = body.post.content
      tv_post_content_time.text = body.post.created_at

      //点赞收藏评论
      tv_post_like_num.run {
         // A zero count shows the label word (赞, 收藏) instead of a number; the icon follows
         // is_liked and is_collected, where 0 means off.
         if (body.post.liked_num == 0) {
            text = "赞"
         } else {
            text = body.post.liked_num.toString()
         }
         if (body.post.is_liked == 0) {
            iv_post_like.setImageResource(R.drawable.ic_no_like_max)
         } else {
            iv_post_like.setImageResource(R.drawable.ic_like_max)
         }
      }
      tv_post_collect_num.run {
         if (body.post.collected_num == 0) {
            text = "收藏"
         } else {
            text = body.post.collected_num.toString()
         }
         if (body.post.is_collected == 0) {
            iv_post_collect.setImageResource(R.drawable.ic_no_collect)
         } else {
            iv_post_collect.setImageResource(R.drawable.ic_collect)
         }
      }

      // The tag always holds the count as a digit string, "0" when there are none, because
      // onDestroy parses it with toInt while the text may be the word 评论.
      tv_post_comment_num.run {
         if (body.post.commented_num == 0) {
            text = "评论"
            tag = "0"
         } else {
            tag = body.post.commented_num.toString()
            text = body.post.commented_num.toString()
         }
      }


      // The 共N条评论 heading shows only for a positive count; when it is gone, the comment button
      // scrolls to the list's own top instead.
      tv_post_content_num.run {
         if (body.post.commented_num > 0) {
            ViewUtils.setVisible(this)
            text = "共" + body.post.commented_num + "条评论"
         } else {
            ViewUtils.setGone(this)
         }
      }

      // Only the first topic is displayed and used; a null or empty topic list hides the label.
      if (body.post.topics == null || body.post.topics.isEmpty()) {
         ViewUtils.setGone(tv_post_topic_name)
      } else {
         tv_post_topic_name.run {
            ViewUtils.setVisible(this)
            text = "#" + body.post.topics[0].title + "#"
         }
         // While online, tapping logs the visit through topic-log.add without waiting for its
         // result, then opens the first topic's post list. Offline it only shows the no-network
         // toast.
         bindClick(tv_post_topic_name, {
            if (ViewUtils.isNetworkConnected()) {
               requestData(CommonParamsEntity.create().setMethod("topic-log.add").setParams(CommonParamsEntity.ParamsBean.create().setTopic_id(body.post.topics[0].id)), object : DefaultModelCallbacks<CommonEntity>() {
                  override fun onSuccess(entity: CommonEntity?) {

                  }
               })
               startActivity(Intent(this@PostContentActivity, TopicPostActivity::class.java).putExtra("TOPICID", body.post.topics[0].id))
            } else {
               ToastUtils.showShort(getString(R.string.str_no_net_prompts))
            }
         })
      }
   }

   override fun initListeners() {
      bindClick(iv_post_content_back, Consumer<Any> { finish() })


      // Unfollowing asks for confirmation first; following calls toggleFollow directly.
      bindClick(tv_post_cotent_concern, Consumer<Any> {
         if (postDetail.is_followed == 1) {
            val dialog = TwoButtonDialog.newInstance("确认不再关注", "取消", "确定")
            dialog.setConfirmListener(object : TwoButtonDialog.ConfirmListener {
               override fun onConfirm() {
                  toggleFollow()
               }
            })
            dialog.show(supportFragmentManager, null)
         } else {
            toggleFollow()
         }

      })


      // PostHelper.toggleLike receives the current flag and post id. On success the local flag
      // flips and the count moves by one, e.g. is_liked 0 with liked_num 4 becomes 1 and 5.
      // renderPost(true) then redraws without rebuilding the banner.
      bindClick(layer_post_like, Consumer<Any> {
         PostHelper.toggleLike(iv_post_like, postDetail.post.is_liked, postDetail.post.post_id,
                 lifecycleSubject,
                 object : DefaultModelCallbacks<CommonEntity>() {
                    override fun onSuccess(entity: CommonEntity?) {
                       val post = postDetail.post
                       if (post.is_liked == 0) {
                          post.is_liked = 1
                          post.liked_num = post.liked_num + 1
                       } else {
                          post.is_liked = 0
                          post.liked_num = post.liked_num - 1
                       }
                       renderPost(true, postDetail)
                    }
                 })
      })
      // A new top-level comment has no parent ids. On success it is inserted at position 0 and the
      // detail is reloaded for the new count.
      bindClick(et_post_comment, Consumer<Any> {
         ReplyDialog(this@PostContentActivity, object : ReplySubmitListener {
            override fun onSubmit(text: String) {

               requestData(CommonParamsEntity
                       .create()
                       .setMethod("post.comment.submit")
                       .setParams(CommonParamsEntity.ParamsBean
                               .create()
                               .setPost_id(intent.getStringExtra("Post_id"))
                               .setContent(text)), object : DefaultModelCallbacks<PostCommentEntity.ListBean>() {
                  override fun onSuccess(dataInfo: PostCommentEntity.ListBean) {
                     AppPrefs.setReplay("")
                     AppPrefs.setTalk("")
                     ToastUtils.showShort("评论发布成功")
                     getCommentAdapter().addData(0, dataInfo)
                     loadDetail()
                  }
               })
            }
         }).show()
      })

      // Mirrors the like handler with is_collected and collected_num, e.g. 1 with 3 becomes 0 and
      // 2, then re-renders keeping the banner.
      bindClick(layer_collect_like, Consumer<Any> {
         PostHelper.toggleCollect(iv_post_collect, postDetail.post.is_collected, postDetail.post.post_id,
                 lifecycleSubject,
                 object : DefaultModelCallbacks<CommonEntity>() {
                    override fun onSuccess(entity: CommonEntity?) {
                       val post = postDetail.post
                       if (post.is_collected == 0) {
                          post.is_collected = 1
                          post.collected_num = post.collected_num + 1
                       } else {
                          post.is_collected = 0
                          post.collected_num = post.collected_num - 1
                       }
                       renderPost(true, postDetail)
                    }
                 })
      })

      bindClick(layer_to_content, Consumer<Any> {
         // The author row opens the author's profile only when it is someone other than the
         // signed-in user.
         if (postDetail.user.id != UserManager.getInstance().userInfo.id.toInt()) {
            startActivity(Intent(this@PostContentActivity, OtherUserActivity::class.java).putExtra("USERID", postDetail.user.id))
         }
      })


      bindClick(layer_post_comment, Consumer<Any> {
         // With no comments listed, the comment button opens the comment input. Otherwise it
         // scrolls the NestedScrollView, queued through post, to the comment-count heading or, if
         // that is gone, to the list's top.
         if (ObjectUtils.isEmpty(getCommentAdapter().data) || getCommentAdapter().data.size == 0) {
            et_post_comment.performClick()
         } else {
            nsl_post_content.post({
               if (tv_post_content_num.visibility == View.GONE) {
                  nsl_post_content.smoothScrollTo(0, rv_post_comment.top)
               } else {
                  nsl_post_content.smoothScrollTo(0, tv_post_content_num.top)

               }
            })
         }
      })
      bindClick(iv_post_content_right, Consumer<Any> {
         // The dialog is created in its owner form only when the post's author is the signed-in
         // user.
         val shareDialog = BottomShareDialog.newOwnerInstance(postDetail.user.id == UserManager.getInstance().userInfo.id.toInt())

         shareDialog.setListener(object : BottomShareDialog.ShareListener {
            override fun onShare(bottomDialog: BottomShareDialog, platformName: String) {
               if (!ViewUtils.isNetworkConnected()) {
                  ToastUtils.showShort(getString(R.string.str_no_net_prompts))
                  return
               }
               // Shares the post's title, URLs, description and image through ShareHelper. Cancel
               // and error are ignored.
               ShareHelper.share(platformName, postDetail.share.title, postDetail.share.psot_url, postDetail.share.desc, postDetail.share.psot_img,
                       postDetail.share.psot_url, postDetail.share.andriod_url, object : PlatformActionListener {
                  override fun onCancel(platform: Platform?, action: Int) {

                  }

                  override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
                     // After a completed share with a non-empty post id, post.share is called and
                     // the local share_num string goes up by one, e.g. "7" becomes "8".
                     if (postDetail.post.post_id.length > 0) {
                        requestData(CommonParamsEntity
                                .create()
                                .setMethod("post.share")
                                .setParams(CommonParamsEntity.ParamsBean
                                        .create()
                                        .setPost_id(postDetail.post.post_id)), object : DefaultModelCallbacks<CommonEntity>() {
                           override fun onSuccess(data: CommonEntity) {
                              val post = postDetail.post
                              post.share_num = (postDetail.post.share_num.toInt() + 1).toString()
                           }
                        })
                     }
                  }

                  override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                  }
               })
            }

            // Online only, opens PostActivity for result with request code 100, passing the post
            // and, when it has topics, the first topic's id as a string and its title.
            override fun onEdit(bottomDialog: BottomShareDialog) {
               if (ViewUtils.isNetworkConnected()) {
                  startActivityForResult(Intent(this@PostContentActivity, PostActivity::class.java)
                          .putExtra("post_data", postDetail.post)
                          .apply {
                             if (!postDetail.post.topics.isNullOrEmpty()) {
                                putExtra("TOPIC_ID", postDetail.post.topics[0].id.toString())
                                putExtra("TOPIC_NAME", postDetail.post.topics[0].title)
                             }
                          }
                          , 100)
               } else {
                  ToastUtils.showShort(getString(R.string.str_no_net_prompts))
               }
            }

            // Deletion runs only after confirmation, and the screen closes once post.delete
            // succeeds.
            override fun onDelete(bottomDialog: BottomShareDialog) {
               val dialog = TwoButtonDialog.newInstance("确定删除吗？", "取消", "确认")
               dialog.setConfirmListener(object : TwoButtonDialog.ConfirmListener {
                  override fun onConfirm() {
                     requestData(CommonParamsEntity.create().setMethod("post.delete").setParams(CommonParamsEntity.ParamsBean.create().setPost_id(intent.getStringExtra("Post_id"))), object : DefaultModelCallbacks<CommonEntity>() {
                        override fun onSuccess(data: CommonEntity) {
                           finish()
                        }
                     })

                  }
               })
               dialog.show(supportFragmentManager, null)
            }

            // Opens the report screen with TYPE 1 and this post's id as REPORT_ID.
            override fun onReport(bottomDialog: BottomShareDialog) {
               ActivityUtils.startActivity(Intent(this@PostContentActivity, ReportActivity::class.java)
                       .putExtra("TYPE", 1)
                       .putExtra("REPORT_ID", intent.getStringExtra("Post_id")))

            }
         }).show(supportFragmentManager, null)

      })

      // The next page starts at the number of comments already listed. The row hides once a page
      // brings fewer than 10 items or the list size equals total. Example: total 23, after pages
      // of 10 and 10 the list holds 20 and the row stays; the next 3 hide it.
      bindClick(layer_post_more_comment, Consumer<Any> {
         requestData(CommonParamsEntity.create().setMethod("post.comment.pagination").setParams(CommonParamsEntity.ParamsBean.create().setPost_id(intent.getStringExtra("Post_id")).setStart(getCommentAdapter().data.size.toString())), object : DefaultModelCallbacks<PostCommentEntity>() {
            override fun onSuccess(data: PostCommentEntity) {
               if (!data.comments.list.isEmpty()) {
                  getCommentAdapter().addData(data.comments.list)
                  if (data.comments.list.size < 10 || getCommentAdapter().data.size == data.comments.total) {
                     ViewUtils.setGone(layer_post_more_comment)
                  } else {
                     ViewUtils.setVisible(layer_post_more_comment)
                  }
               } else {
                  ViewUtils.setGone(layer_post_more_comment)
               }

            }
         })
      })
   }

   /**
    * Sends type "1" when is_followed is 0 and "0" otherwise. The flag is not flipped locally, so
    * the new is_followed comes only from the reload.
    */
   private fun toggleFollow() {
      requestData(CommonParamsEntity.create().setMethod("user.follow")
              .setParams(CommonParamsEntity.ParamsBean.create().setType(if (postDetail.is_followed == 0) "1" else "0")
                      .setFollowed_user_id(postDetail.user?.id.toString())), object : DefaultModelCallbacks<CommonEntity>() {
         override fun onSuccess(entity: CommonEntity?) {
            // Reloads with keepBanner true so the banner is not rebuilt.
            loadDetail(true)

         }
      })
   }

   companion object

}
