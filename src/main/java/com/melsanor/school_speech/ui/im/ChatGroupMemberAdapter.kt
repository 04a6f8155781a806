/*
 * Fills each group member cell with the nickname and a round avatar. If the item or its image URL
 * is null, an empty string goes to loadCircleImg. ChatGroupInfoActivity uses it with the
 * item_chat_group_info layout.
 */
package com.melsanor.school_speech.ui.im

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.helper.loadCircleImg
import com.melsanor.school_speech.R
import com.melsanor.school_speech.entity.ChatGroupInfoEntity

class ChatGroupMemberAdapter(layoutResId: Int, data: MutableList<ChatGroupInfoEntity.ListBean>?) : BaseQuickAdapter<ChatGroupInfoEntity.ListBean, BaseViewHolder>(
    layoutResId, data) {
  override fun convert(helper: BaseViewHolder, item: ChatGroupInfoEntity.ListBean?) {
    helper.setText(R.id.tv_chat_group_name, item?.nickname)
    helper.getView<ImageView>(R.id.iv_chat_group_head).loadCircleImg(item?.head_img_url
        ?: "")
  }
}
