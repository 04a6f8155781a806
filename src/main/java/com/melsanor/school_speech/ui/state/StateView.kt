/*
 * Builds a full-size empty-state panel chosen by type. Types 5 to 7 share the no-post picture and
 * each sets its own message. The jump button is hidden for STATE_TAB_EMPTY and opens PostActivity
 * for the other two. STATE_POST_COMMENT_NULL shows a comment picture with a 14sp message and no
 * button, and any other value leaves the inflated layout unchanged.
 */
package com.melsanor.school_speech.ui.state

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.school_speech.R
import com.melsanor.school_speech.ui.post.PostActivity

class StateView(var type:Int, isCurrent:Boolean=true):FrameLayout(Utils.getApp()) {

    init {
        val inflater=LayoutInflater.from(Utils.getApp())
        inflater.inflate(R.layout.state_data_layout,this)
        // This range check depends on the three tab constants being 5, 6 and 7. For example, type
        // 6 sets the alumni message and then the "去发布" button.
        if (type in 5..7){
            findViewById<ImageView>(R.id.iv_state_empty).setImageResource(R.drawable.ic_state_no_post)
            when(type){
                STATE_TAB_EMPTY->findViewById<TextView>(R.id.tv_state_content).setText("发布一条动态，让整个城市都看到！")
                STATE_SCHOOL_TAB_EMPTY->findViewById<TextView>(R.id.tv_state_content).setText("还没有校友发布动态，快来抢个沙发！")
                // Uses the same message as STATE_TAB_EMPTY; the two differ only in whether the
                // button appears.
                STATE_HOT_TAB_EMPTY->findViewById<TextView>(R.id.tv_state_content).setText("发布一条动态，让整个城市都看到！")
            }
            if (type==STATE_TAB_EMPTY) {
                findViewById<TextView>(R.id.tv_state_jump).setGone()
            } else {
                findViewById<TextView>(R.id.tv_state_jump).apply {
                    setVisible( this)
                    setText("去发布")
                    setOnClickListener(StateOpenPostListener)
                }
            }
        } else if (type==STATE_POST_COMMENT_NULL){
            findViewById<ImageView>(R.id.iv_state_empty).setImageResource(R.drawable.ic_state_comment)
            findViewById<TextView>(R.id.tv_state_content).setText("还没有评论，来抢个沙发吧！")
            // The single-argument setTextSize takes scaled pixels.
            findViewById<TextView>(R.id.tv_state_content).setTextSize(14F)
            findViewById<TextView>(R.id.tv_state_jump).setGone()
        }
    }

    companion object{

        const val STATE_TAB_EMPTY=5
        const val STATE_SCHOOL_TAB_EMPTY=6
        const val STATE_HOT_TAB_EMPTY=7
        const val STATE_POST_COMMENT_NULL=2

    }

    /**
     * A singleton shared by every StateView, so it keeps no view alive.
     */
    private object StateOpenPostListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ActivityUtils.startActivity(PostActivity::class.java)
        }

    }

}
