/*
 * Runs the post composer: it fills the form from an edited post when one is passed, loads up to
 * 100 topics for the topic dialog, and shows picked pictures in a draggable four-column grid.
 * Pressing post starts uploadFiles, which walks selectedMedia by the shared uploadIndex and
 * collects ids into uploadedFileIds, one upload at a time. When every picture has an id, it sends
 * post.update or post.submit with title, content, file ids and sizes, topic and labels. Labels
 * live in the shared TopicSelection, which onResume redraws each time the screen returns and
 * onDestroy empties.
 */
package com.melsanor.school_speech.ui.post

import android.content.Intent
import android.os.Bundle
import android.support.constraint.helper.Layer
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.melsanor.comm_core.rvadapter.SimpleOnItemClickListener
import com.melsanor.comm_core.helper.EventBusUtils
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.comm_core.util.DimenUtils
import com.melsanor.comm_core.util.rx.RxBindingUtils
import com.melsanor.comm_core.weight.LoadingDialog
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.comm_core.weight.commtitle.TitleBarListenerAdapter
import com.melsanor.intl.greapp.base.KTActivity
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_common_lib.entity.params.PostEntity
import com.melsanor.school_speech.R
import com.melsanor.school_speech.dialog.TopicDialog
import com.melsanor.school_speech.dialog.TwoButtonDialog
import com.melsanor.school_speech.entity.LableEntity
import com.melsanor.school_speech.entity.PostDetailEntity
import com.melsanor.school_speech.entity.PostSubmitEntity
import com.melsanor.school_speech.entity.TopicEntity
import com.melsanor.school_speech.entity.UploadEntity
import com.melsanor.school_speech.entity.event.SelectItem
import com.melsanor.school_speech.post.SpeechRepository
import com.melsanor.school_speech.ui.post.adapter.PostAdapter
import com.xueh.picselect.lib.PicSelector
import com.xueh.picselect.lib.decoration.GridSpacingItemDecoration
import com.xueh.picselect.lib.entity.LocalMedia
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * Composes a new post, or edits the post passed in the "post_data" extra. Images live in
 * selectedMedia, and labels live in the shared TopicSelection.selectedLabels.
 */
class PostActivity : KTActivity() {
    /**
     * Pictures in grid and upload order; pictures kept from an edited post carry their remote URL
     * as compressPath, which is how uploadFiles tells them from local files.
     */
    private val selectedMedia = mutableListOf<LocalMedia>()

    /**
     * Filled by uploadFiles in the same order as selectedMedia, one id per picture.
     */
    private val uploadedFileIds = mutableListOf<String>()

    /**
     * Position in selectedMedia of the file being handled by uploadFiles; reset to 0 on each post
     * press.
     */
    var uploadIndex = 0

    /**
     * Replaced by the topic.pagination result; until that request succeeds the dialog gets this
     * default entity.
     */
    var topicData: TopicEntity = TopicEntity()

    /**
     * Empty means no topic; sent as topic_ids and also decides the result given back on success.
     */
    var topicId: String = ""
    companion object {}

    override fun getLayoutId(): Int = R.layout.activity_post

    override fun initData(root: View?, savedInstanceState: Bundle?) {
        // A caller can preset the topic with TOPIC_NAME; the id falls back to an empty string when
        // TOPIC_ID is absent.
        intent?.getStringExtra("TOPIC_NAME")?.also {
            selectTopic(intent?.getStringExtra("TOPIC_ID") ?: "", it)
        }
        findViewById<RecyclerView>(R.id.rv_post_pic).apply {
            layoutManager = GridLayoutManager(this@PostActivity, 4)
            addItemDecoration(GridSpacingItemDecoration(4, 8, false))
            // The adapter is built over selectedMedia itself, so later additions to that list show
            // once the adapter is refreshed.
            adapter = PostAdapter(selectedMedia)
        }
        (findViewById<RecyclerView>(R.id.rv_post_pic).adapter as PostAdapter).setOnItemDragListener(
            DragEndNotifier(findViewById<RecyclerView>(R.id.rv_post_pic).adapter as PostAdapter))
        // The touch helper is built and attached first because enableDragItem takes it as its
        // argument.
        val dragAndScrollHelper = ItemTouchHelper(ItemDragAndSwipeCallback(
            findViewById<RecyclerView>(R.id.rv_post_pic).adapter as PostAdapter))
            .also { it.attachToRecyclerView(findViewById(R.id.rv_post_pic)) }
        (findViewById<RecyclerView>(R.id.rv_post_pic).adapter as PostAdapter).enableDragItem(
            dragAndScrollHelper)
    }

    override fun onPostInit() {
        super.onPostInit()
        // Runs only in edit mode, when the intent carries post_data.
        getPostData()?.apply {
            files.forEach {
                // Each remote file becomes a LocalMedia whose path, compressPath and
                // artwork_master are all its URL, so it shows in the grid and is later matched
                // back to its file_id instead of uploaded again.
                selectedMedia.add(LocalMedia().apply {
                    path = it.file_url
                    compressPath = it.file_url
                    mimeType = "image/jpeg"
                    artwork_master = it.file_url
                })
            }
            (findViewById<RecyclerView>(R.id.rv_post_pic).adapter as PostAdapter).setNewData(selectedMedia)
            findViewById<EditText>(R.id.et_post_content).setText(content)
            findViewById<EditText>(R.id.et_post_title).setText(title)
            labels.forEach { label ->
                TopicSelection.selectedLabels.add(LableEntity.LabelListBean.SonLabelListBean().apply {
                    // label_id must be numeric text, otherwise toInt throws.
                    id = label.label_id.toInt()
                    title = label.title
                })
            }
            // Called directly so the label section is redrawn from the labels just added to
            // TopicSelection.
            onResume()
        }
        // Fetches the first 100 topics; only a success stores them, so the topic dialog lists
        // whatever the last success returned.
        requestData(
            CommonParamsEntity.create().setMethod("topic.pagination").setParams(
                CommonParamsEntity.ParamsBean.create()
                    .setStart("0")
                    .setLimit("100")
            ),
            object : DefaultModelCallbacks<TopicEntity>() {
                override fun onSuccess(data: TopicEntity) {
                    topicData = data
                }
            })
    }

    /**
     * Non-null only in edit mode and read from the intent on each call; its presence picks update
     * over submit, supplies post_id and makes success reopen the detail page.
     */
    fun getPostData(): PostDetailEntity.PostBean? {
        return intent?.getSerializableExtra("post_data") as PostDetailEntity.PostBean?
    }

    override fun initListeners() {
        findViewById<EditText>(R.id.et_post_title).let {
            // Each focus gain watches the text anew; the watch of the focus before is dropped.
            var titleWatch: Disposable? = null
            addDisposable(RxBindingUtils.focusChanges(it).subscribe {
                // Dropping the previous watch keeps at most one text subscription per field alive.
                titleWatch?.dispose()
                if (it) {
                    addDisposable(RxBindingUtils.textChanges(findViewById(R.id.et_post_title)).subscribe {
                        // The counter shows the characters left out of 30: a 12-character title
                        // shows 18, a 35-character one shows -5.
                        findViewById<TextView>(R.id.tv_post_title_num).text = "${30 - it.length}"
                    }.also { titleWatch = it })
                } else {
                    // Losing focus blanks the counter rather than keeping the last count.
                    findViewById<TextView>(R.id.tv_post_title_num).text = ""
                }
            })

            findViewById<EditText>(R.id.et_post_content).let {
                var contentWatch: Disposable? = null
                addDisposable(RxBindingUtils.focusChanges(it).subscribe {
                    contentWatch?.dispose()
                    if (it) {
                        addDisposable(RxBindingUtils.textChanges(findViewById<EditText>(R.id.et_post_content)).subscribe {
                            // Same scheme as the title with a limit of 1000: 250 characters typed
                            // show 750.
                            findViewById<TextView>(R.id.tv_post_content_num).text =
                                "${1000 - it.length}"
                        }.also { contentWatch = it })
                    } else {
                        findViewById<TextView>(R.id.tv_post_content_num).text = ""
                    }
                })
            }
        }
        findViewById<Layer>(R.id.layer_post).bindClick {
            // When this returns, onResume redraws whatever labels TopicSelection then holds.
            startActivityChecked(PostTopicActivity::class.java, true)
        }
        findViewById<TextView>(R.id.tv_post_post).bindClick {
            val content = DimenUtils.getText(findViewById(R.id.et_post_content))
            when {
                // An empty content only shows a toast and sends nothing; an empty title or no
                // pictures does not block posting.
                content.isEmpty() -> {
                    ToastUtils.showShort("请填写内容后再发布！")

                }
                else -> {
                    // Shown locked for the whole upload and submit chain and hidden again in the
                    // submit success callback.
                    LoadingDialog.displayLocked(this)
                    // Resetting both lets a second press start again from the first picture with
                    // an empty id list.
                    uploadedFileIds.clear()
                    uploadIndex = 0
                    uploadFiles(selectedMedia, object : UploadSuccessCallback {
                        override fun onUploadSuccess() {
                            // Runs only after every picture has an id, or at once when there are
                            // no pictures.
                            requestData(
                                CommonParamsEntity.create().setMethod(
                                    if (ObjectUtils.isNotEmpty(getPostData())) "post.update" else "post.submit").setParams(
                                    CommonParamsEntity.ParamsBean.create()
                                        .setTitle(findViewById<EditText>(R.id.et_post_title).text.trim().toString())
                                        .setContent(findViewById<EditText>(R.id.et_post_content).text.trim().toString())
                                        .setType("1")
                                        .setPost_id(if (ObjectUtils.isNotEmpty(getPostData())) getPostData()?.post_id else "")
                                        .setFiles(
                                            uploadedFileIds.mapIndexed { index, fileId ->
                                                PostEntity().also {
                                                    // Ids are index-aligned with selectedMedia. Width
                                                    // and height come from that item's compressPath,
                                                    // or for a picture kept from the edited post, from
                                                    // that post's file.
                                                    val kept = getPostData()?.files?.find { f -> f.file_url == selectedMedia[index].compressPath }
                                                    it.file_id = fileId
                                                    it.width = kept?.width ?: ImageUtils.getSize(selectedMedia[index].compressPath)[0].toString()
                                                    it.height = kept?.height ?: ImageUtils.getSize(selectedMedia[index].compressPath)[1].toString()
                                                }
                                            })
                                        .setTopic_ids(topicId)
                                        .setLabels(TopicSelection.selectedLabels.map { it.id.toString() })
                                ),
                                object : DefaultModelCallbacks<PostSubmitEntity>() {
                                    // Reached only when the submit or update request succeeds.
                                    override fun onSuccess(data: PostSubmitEntity) {
                                        ToastUtils.showShort("动态发布成功")
                                        LoadingDialog.hide(this@PostActivity)
                                        // After an edit, any open detail page is closed and a
                                        // fresh one is opened with the post id the server
                                        // returned, so it shows the updated post.
                                        if (getPostData() != null) {
                                            ActivityUtils.finishActivity(PostContentActivity::class.java)
                                            startActivity(Intent(this@PostActivity,
                                                PostContentActivity::class.java).apply {
                                                putExtra("Post_id", data.post.post_id.toString())
                                            })
                                        }
                                        // A chosen topic returns result code 100 to the caller;
                                        // with no topic, only a new post broadcasts SelectItem,
                                        // and an edit without a topic does neither.
                                        if (topicId.isNotEmpty()) {
                                            setResult(100, Intent())
                                        } else if (getPostData() == null) {
                                            EventBusUtils.post(SelectItem())
                                        }
                                        finish()
                                    }
                                })
                        }
                    })
                }
            }
        }
        findViewById<CommTitleView>(R.id.commtitle).setOnTitleBarListener(object :
            TitleBarListenerAdapter() {
            override fun onLeftClick(v: View?) {
                onBackPressed()
            }
        })

        findViewById<Layer>(R.id.layer_post_select_topic).setOnClickListener {
            // The dialog gets the current topicId so it can show the present choice.
            TopicDialog.newInstance(topicData.topics.list, topicId).setListener(object :
                TopicDialog.OnTopicSelectedListener {
                override fun onTopicSelected(item: TopicEntity.TopicsBean.ListBean?) {
                    // An empty pick clears the topic and puts the section back into its unselected
                    // look and prompt texts.
                    if (ObjectUtils.isEmpty(item)) {
                        topicId = ""
                        findViewById<ImageView>(R.id.iv_post_topic_slelect).setImageResource(
                            R.drawable.ic_post_topic_no_select)
                        ViewUtils.setGone(findViewById<TextView>(R.id.tv_post_slelect_topic))
                        findViewById<TextView>(R.id.tv_topic_select).text = "加入讨论话题，会有更多人分享"
                        findViewById<TextView>(R.id.tv_post_join_slelect).text = "选择话题"
                    } else {
                        // item is non-null here because the empty case is handled above.
                        selectTopic(item!!.id.toString(), item.title)
                    }
                }
            }).show(supportFragmentManager, "")
        }
    }

    /**
     * Stores the id used for topic_ids, switches the icon to its selected state, shows the title
     * and blanks both prompt texts; the reverse is done in the empty branch of the topic dialog.
     */
    fun selectTopic(id: String, title: String) {
        this.topicId = id
        findViewById<ImageView>(R.id.iv_post_topic_slelect).setImageResource(
            R.drawable.ic_post_topic_select)
        findViewById<TextView>(R.id.tv_post_slelect_topic).text = title
        ViewUtils.setVisible(findViewById<TextView>(R.id.tv_post_slelect_topic))
        findViewById<TextView>(R.id.tv_topic_select).text = ""
        findViewById<TextView>(R.id.tv_post_join_slelect).text = ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 188 is handled, and its data is read as a PicSelector multiple-pick
        // result.
        if (requestCode == 188) {
            val list = PicSelector.obtainMultipleResult(data)
            // New picks are appended, so pictures from earlier picks and from an edited post stay
            // in the grid.
            selectedMedia.addAll(list)
            (findViewById<RecyclerView>(R.id.rv_post_pic).adapter as PostAdapter).run {
                setNewData(selectedMedia)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Called by uploadFiles once, after the last file has its id.
     */
    interface UploadSuccessCallback {
        fun onUploadSuccess()
    }

    // Uploads the files one after another; remote files of the edited post reuse their existing ids.
    fun uploadFiles(files: List<LocalMedia>, uploadSuccess: UploadSuccessCallback) {
        // No pictures means nothing to upload, so the post goes straight to the submit step.
        if (files.isEmpty()) {
            uploadSuccess.onUploadSuccess()
            return
        }
        // An http compressPath marks a picture kept from the edited post.
        if (files[uploadIndex].compressPath.startsWith("http")) {
            // The first file of the edited post with the same URL supplies the id; the return
            // inside forEach leaves uploadFiles, so later files are not scanned.
            getPostData()?.files?.forEach {
                if (it.file_url == files[uploadIndex].compressPath) {
                    uploadedFileIds.add(it.file_id)
                    // Example with 3 pictures: index 0 remote reuses its id and moves to 1, index
                    // 1 uploads and moves to 2, and index 2 equals size-1 after its upload, so the
                    // callback fires.
                    if (uploadIndex == files.size - 1) {
                        uploadSuccess.onUploadSuccess()
                        return
                    }
                    uploadIndex++
                    uploadFiles(files, uploadSuccess)
                    return
                }
            }
        } else {
            // The next file starts only from onSuccess, so uploads never overlap and ids stay in
            // picture order; the request is tied to the activity's lifecycleSubject.
            SpeechRepository.getInstance().uploadImage(File(files[uploadIndex].compressPath),
                lifecycleSubject, object : DefaultModelCallbacks<UploadEntity>() {
                    override fun onSuccess(data: UploadEntity) {
                        uploadedFileIds.add(data.file_id)
                        if (uploadIndex == files.size - 1) {
                            uploadSuccess.onUploadSuccess()
                            return
                        }
                        uploadIndex++
                        uploadFiles(files, uploadSuccess)
                    }
                })
        }

    }

    override fun onResume() {
        super.onResume()
        with(findViewById<RecyclerView>(R.id.rv_post_topic)) {
            // Labels present: the prompts are hidden and the label grid is shown; otherwise the
            // prompts return and the grid is hidden.
            if (TopicSelection.selectedLabels.isNotEmpty()) {
                ViewUtils.setGone(this@PostActivity.findViewById<TextView>(R.id.tv_post_join))
                ViewUtils.setGone(this@PostActivity.findViewById<TextView>(R.id.tv_post_select))
                this@PostActivity.findViewById<ImageView>(R.id.iv_post_topic).setImageResource(
                    R.drawable.ic_topic_select)
                ViewUtils.setVisible(this)
                // onResume runs on every return, so the spacing decoration is added only the first
                // time to avoid stacking gaps.
                if (itemDecorationCount == 0) addItemDecoration(
                    GridSpacingItemDecoration(4, 8, false))
                layoutManager = GridLayoutManager(ViewUtils.getApplication(), 3)
                // A new adapter is set on each resume over TopicSelection.selectedLabels, so the
                // grid reflects changes made while away.
                adapter = TopicLabelAdapter(ViewUtils.getApplication(),
                    TopicSelection.selectedLabels,
                    R.layout.item_post_content_table).apply {
                    setOnItemClickListener(object : SimpleOnItemClickListener<LableEntity.LabelListBean.SonLabelListBean>() {
                        override fun onItemClick(
                            parent: ViewGroup?,
                            view: View,
                            t: LableEntity.LabelListBean.SonLabelListBean,
                            position: Int) {
                            // Tapping any label opens the topic screen, whatever label was tapped.
                            startActivity(Intent(this@PostActivity, PostTopicActivity::class.java))

                        }
                    })
                }
            } else {
                ViewUtils.setVisible(this@PostActivity.findViewById<TextView>(R.id.tv_post_join))
                ViewUtils.setVisible(this@PostActivity.findViewById<TextView>(R.id.tv_post_select))
                ViewUtils.setGone(this)
                this@PostActivity.findViewById<ImageView>(R.id.iv_post_topic).setImageResource(R.drawable.ic_topic)
            }
        }
    }

    override fun onBackPressed() {
        when {
            // Leaves at once only when nothing was entered: no labels, topic, pictures, title or
            // content.
            TopicSelection.selectedLabels.isEmpty() && topicId.isEmpty() && selectedMedia.isEmpty() && DimenUtils.getText(
                findViewById(R.id.et_post_title)).isEmpty() && DimenUtils.getText(
                findViewById(R.id.et_post_content)).isEmpty() -> super.onBackPressed()
            else -> {
                TwoButtonDialog.newInstance("是否继续编辑",
                    "取消",
                    "确定").apply {
                    // Only the cancel action leaves the screen; without it the dialog keeps the
                    // user here.
                    setCancelListener(object : TwoButtonDialog.CancelListener {
                        override fun onCancel() {
                            // Calls the base onBackPressed so leaving skips this override's check
                            // and does not open the dialog again.
                            super@PostActivity.onBackPressed()
                        }
                    })
                }.show(supportFragmentManager, null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the shared label selection so its labels do not carry into the next post.
        TopicSelection.clear()
    }
}
