/*
 * Bottom sheet offering one action on a comment: delete if the current user is the author, report
 * otherwise. Delete asks for confirmation in a TwoButtonDialog, sends "post.comment.delete" with
 * the comment id through SpeechRepository, and forwards a success to the optional callback. Report
 * opens ReportActivity with the comment id.
 */
package com.melsanor.school_speech.dialog

import android.content.Context
import android.content.Intent
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.melsanor.comm_core.net.MVPModelCallbacks
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonEntity
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_common_lib.session.UserManager
import com.melsanor.school_speech.R
import com.melsanor.school_speech.post.SpeechRepository
import com.melsanor.school_speech.ui.post.ReportActivity
import io.reactivex.subjects.PublishSubject

class PostActionDialog(context: Context, authorId: Int, commentId: String, callback: MVPModelCallbacks<CommonEntity>?) : BottomSheetDialog(context) {
    init {
        setContentView(R.layout.dialog_post_layout)
        // Compares the author id with the logged-in user's id converted to Int. This needs
        // userInfo to be present.
        if (authorId == UserManager.getInstance().userInfo.id.toInt()) {
            findViewById<TextView>(R.id.tv_item_post)!!.let {
                it.text = "删除"

                it.setOnClickListener {
                    // The sheet closes before the confirm dialog appears.
                    dismiss()
                    val confirmDialog = TwoButtonDialog.newInstance("确定删除吗？", "取消", "确定")
                    confirmDialog.setConfirmListener(object : TwoButtonDialog.ConfirmListener {
                        override fun onConfirm() {
                            dismiss()
                            // A fresh PublishSubject is passed on every request. Only onSuccess is
                            // forwarded to callback; any other outcome is left to
                            // DefaultModelCallbacks.
                            SpeechRepository.getInstance().sendRequest(PublishSubject.create(),
                                    CommonParamsEntity.create().setMethod("post.comment.delete").setParams(CommonParamsEntity.ParamsBean.create().setComment_id(commentId)),
                                    object : DefaultModelCallbacks<CommonEntity>() {
                                        override fun onSuccess(entity: CommonEntity?) {
                                            handleSuccess(entity)
                                        }

                                        fun handleSuccess(entity: CommonEntity?) {
                                            callback?.onSuccess(entity)
                                        }
                                    })
                        }
                    })
                    // The confirm dialog is shown on the top activity's fragment manager, and the
                    // cast requires that activity to be an AppCompatActivity.
                    confirmDialog.show((ActivityUtils.getTopActivity() as AppCompatActivity).supportFragmentManager, null)
                }
            }

        } else {
            findViewById<TextView>(R.id.tv_item_post)!!.let {
                it.text = "举报"
                it.setOnClickListener {
                    val intent = Intent(context, ReportActivity::class.java)
                    intent.putExtra("TYPE", 2)
                    // REPORT_ID carries the comment id, so ReportActivity knows which comment is
                    // being reported.
                    intent.putExtra("REPORT_ID", commentId)
                    ActivityUtils.startActivity(intent)
                    // The sheet closes after ReportActivity has been started.
                    dismiss()
                }
            }
        }
    }
}
