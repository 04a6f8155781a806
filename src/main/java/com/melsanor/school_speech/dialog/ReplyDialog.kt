/*
 * Bottom sheet for typing a reply. It opens with the keyboard up and restores the last unsent
 * draft from AppPrefs. Every edit is saved back as the draft, and the send button's style and
 * clickability follow whether the text is empty. Trimmed, non-empty text goes to the listener, and
 * hiding the keyboard closes the sheet.
 */
package com.melsanor.school_speech.dialog

import android.content.Context
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.melsanor.comm_core.util.TextStyleUtil
import com.melsanor.comm_core.util.rx.RxBindingUtils
import com.melsanor.school_common_lib.session.AppPrefs
import com.melsanor.school_speech.R
import io.reactivex.functions.Consumer

class ReplyDialog(context: Context, listener: ReplySubmitListener, hint: String = "说点什么") : BottomSheetDialog(context) {
    init {
        setContentView(R.layout.dialog_post_reply_layout)
        val replyInput = findViewById<EditText>(R.id.et_post_replay)!!
        // The default hint applies when the caller passes none.
        replyInput.setHint(hint)
        //软键盘的处理
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        //禁止下滑隐藏
        val behavior = BottomSheetBehavior.from<View>(findViewById(R.id.design_bottom_sheet))
        // With hiding disabled, a downward drag cannot close the sheet, so closing follows the
        // keyboard instead. The keyboard is then shown in a post to the decor view, which runs
        // only after the window has been laid out.
        behavior.setHideable(false)
        //弹起软键盘
        window.getDecorView().post { KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_post_replay)!!) }

        //监听键盘的收起，收起时关闭对话框
        KeyboardUtils.registerSoftInputChangedListener(ActivityUtils.getTopActivity(), object : KeyboardUtils.OnSoftInputChangedListener {
            // The listener is registered on the top activity and fires on each change in keyboard
            // height. When the keyboard is no longer visible, the sheet dismisses itself, and that
            // includes after send, because send hides the keyboard.
            override fun onSoftInputChanged(height: Int) {
                if (!KeyboardUtils.isSoftInputVisible(ActivityUtils.getTopActivity())) {
                    dismiss()
                }
            }
        }
        )
        findViewById<EditText>(R.id.et_post_replay)!!.setText(AppPrefs.getReplay())
        // Places the cursor at the end of the restored draft.
        findViewById<EditText>(R.id.et_post_replay)!!.setSelection(findViewById<EditText>(R.id.et_post_replay)!!.getText().length)
        RxBindingUtils.textChanges(findViewById<EditText>(R.id.et_post_replay)!!).subscribe(object : Consumer<CharSequence> {
            override fun accept(t: CharSequence) {
                // An empty field makes send unclickable and shows the pale colour. Any text makes
                // it clickable and shows the solid colour.
                if (t.length > 0) {
                    findViewById<TextView>(R.id.tv_post_replay_send)!!.setClickable(true)
                    TextStyleUtil.setSolidStyle(findViewById(R.id.tv_post_replay_send), 16, R.color.cl_F5365A, R.color.cl_ffffff)
                } else {
                    findViewById<TextView>(R.id.tv_post_replay_send)!!.setClickable(false)
                    TextStyleUtil.setSolidStyle(findViewById(R.id.tv_post_replay_send), 16, R.color.cl_FA9AAC, R.color.cl_ffffff)
                }
                // Every change overwrites the saved draft, so clearing the field also clears the
                // draft.
                AppPrefs.setReplay(t.toString())
            }
        })
        findViewById<TextView>(R.id.tv_post_replay_send)!!.setOnClickListener(View.OnClickListener {
            KeyboardUtils.hideSoftInput(findViewById<TextView>(R.id.tv_post_replay_send)!!)
            val replyContent: String = findViewById<EditText>(R.id.et_post_replay)!!.getText().trim().toString()
            // Whitespace-only input is not submitted. For example, "  hi " is sent as "hi", while
            // "   " sends nothing and the keyboard still hides.
            if (replyContent.length > 0) listener.onSubmit(findViewById<EditText>(R.id.et_post_replay)!!.getText().trim().toString())
        })
    }
}
