/*
 * Shows a chat group's notice, name and paged member grid. initData sets up the grid, its adapter
 * and a "more" footer, opens a locked loading dialog and calls im.sign. That reply fills the
 * notice and name, stores groupId and loads the first member page. Each footer tap calls
 * fetchMembers again to append the next page.
 */
package com.melsanor.school_speech.ui.im

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.weight.LoadingDialog
import com.melsanor.intl.greapp.base.KTActivity
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_common_lib.session.UserManager
import com.melsanor.school_speech.R
import com.melsanor.school_speech.entity.ChatGroupInfoEntity
import com.melsanor.school_speech.entity.IMLoginEntity
import com.melsanor.school_speech.ui.my.OtherUserActivity
import com.melsanor.school_weight_lib.ExpandableTextView
import com.xueh.picselect.lib.decoration.GridSpacingItemDecoration

class ChatGroupInfoActivity : KTActivity() {
  var groupId: String = ""

  override fun initListeners() {
  }

  override fun initData(view: View?, savedInstanceState: Bundle?) {
    val recyclerView = findViewById<RecyclerView>(R.id.rv_chat)
    recyclerView.layoutManager = GridLayoutManager(this, 5)
    recyclerView.addItemDecoration(GridSpacingItemDecoration(4, 0, false))
    val adapter = ChatGroupMemberAdapter(R.layout.item_chat_group_info, null)
    val footer = View.inflate(this, R.layout.footer_chat_info_layout, null)
    footer.findViewById<View>(R.id.tv_footer_more).bindClick {
      fetchMembers(groupId, true)
    }
    adapter.addFooterView(footer)
    // Clicking your own entry does nothing. Tapping anyone else opens OtherUserActivity with their
    // id.
    adapter.setOnItemClickListener { adapter, _, position ->
      val item = adapter.data[position] as ChatGroupInfoEntity.ListBean
      val id = item.id
      // 点击自己时不打开个人页
      if (id != UserManager.getInstance().userInfo.id.toInt()) {
        val intent = Intent(this@ChatGroupInfoActivity, OtherUserActivity::class.java)
        intent.putExtra("USERID", id)
        startActivity(intent)
      }
    }
    recyclerView.adapter = adapter
    // The dialog stays up until the member-list request succeeds. fetchMembers hides it there.
    LoadingDialog.displayLocked(this)
    requestData(CommonParamsEntity.create().setMethod("im.sign"), object : DefaultModelCallbacks<IMLoginEntity>() {
      override fun onSuccess(data: IMLoginEntity) {
        findViewById<ExpandableTextView>(R.id.et_topic_post_content).text = data.group?.notification
        findViewById<TextView>(R.id.tv_chat_school_name).text = data.group?.name
        // Kept so footer taps can ask for more members of the same group.
        groupId = data.group?.id.toString()
        fetchMembers(data.group?.id.toString())
      }
    })
  }

  /**
   * The offset is the number of members already shown, with 20 per page. After 20 are shown, start
   * is "20", which asks for members 21 to 40.
   */
  fun fetchMembers(id: String = "", loadMore: Boolean = false) {
    requestData(CommonParamsEntity.create().setMethod("im.group.get-member-list").setParams(CommonParamsEntity.ParamsBean.create().setGroup_id(id).setStart(memberAdapter.data.size.toString()).setLimit("20")), object : DefaultModelCallbacks<ChatGroupInfoEntity>() {
      override fun onSuccess(data: ChatGroupInfoEntity) {
        LoadingDialog.hide(this@ChatGroupInfoActivity)
        if (loadMore)
          memberAdapter.addData(data.list)
        else
          memberAdapter.setNewData(data.list)
        // 成员已全部加载时移除底部的更多按钮
        if (memberAdapter.data.size == data.total.toInt()) {
          memberAdapter.removeAllFooterView()
        }
        // The header shows the server's total, not how many members are loaded.
        findViewById<TextView>(R.id.tv_chat_group).text = "群聊成员（${data.total}）"
      }
    })
  }


  /**
   * Looked up from the RecyclerView on every access, so it only works after initData has set the
   * adapter.
   */
  val memberAdapter
    get() = (findViewById<RecyclerView>(R.id.rv_chat).adapter as BaseQuickAdapter<ChatGroupInfoEntity.ListBean, BaseViewHolder>)

  override fun getLayoutId(): Int = R.layout.activity_chat_group_info
}
