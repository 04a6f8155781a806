/*
 * Builds a small empty-state panel from the application context, with a picture and message chosen
 * by type and isCurrent. When isCurrent is true it also sets up a jump button, which starts
 * PostActivity for STATE_MY_POST or MainActivity for STATE_MY_MARK. When isCurrent is false only
 * the message is set. Any other type value leaves the inflated layout as it is.
 */
package com.melsanor.school_speech.ui.state

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.school_speech.R
import com.melsanor.school_speech.ui.MainActivity
import com.melsanor.school_speech.ui.post.PostActivity

class MiniStateView(var type:Int, isCurrent:Boolean):FrameLayout(Utils.getApp()){
    init {
        val inflater= LayoutInflater.from(Utils.getApp())
        inflater.inflate(R.layout.mini_state_data_layout,this)
        // Only the two constants below are matched, and there is no else branch.
        when(type){
            STATE_MY_POST->{
                findViewById<ImageView>(R.id.iv_state_empty).setImageResource(R.drawable.ic_state_no_post)
                // The jump button is configured only on this branch, so for other profiles it
                // keeps whatever the layout defines.
                if (isCurrent){
                    findViewById<TextView>(R.id.tv_state_content).setText("发布自己的第一条动态")
                    findViewById<TextView>(R.id.tv_state_jump).apply {
                        setVisible( this)
                        setText("发个动态吧")
                        setOnClickListener(MiniOpenPostListener)
                    }
                } else {
                    findViewById<TextView>(R.id.tv_state_content).setText("TA还没有发布动态哟~")
                }
            }

            STATE_MY_MARK->{
                findViewById<ImageView>(R.id.iv_state_empty).setImageResource(R.drawable.ic_state_no_mark)
                if (isCurrent){
                    findViewById<TextView>(R.id.tv_state_content).setText("暂无收藏的内容呦~快去推荐看看吧")
                    findViewById<TextView>(R.id.tv_state_jump).apply {
                        setVisible( this)
                        setText("去首页逛逛")
                        setOnClickListener(MiniOpenMainListener)
                    }
                } else {
                    findViewById<TextView>(R.id.tv_state_content).setText("TA还没有任何收藏哟~")
                }
            }

        }
    }

    companion object{

        const val STATE_MY_POST=1
        const val STATE_MY_MARK=2

    }

    /**
     * Kotlin objects are singletons, so every MiniStateView shares one listener that holds no
     * reference to any view.
     */
    private object MiniOpenPostListener : View.OnClickListener {

        override fun onClick(v: View?) {
            ActivityUtils.startActivity(PostActivity::class.java)
        }

    }

    private object MiniOpenMainListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ActivityUtils.startActivity(MainActivity::class.java)
        }

    }
}
