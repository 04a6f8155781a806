package com.melsanor.school_speech.ui.home

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.comm_core.helper.EventBusUtils
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.comm_core.helper.dpToPx
import com.melsanor.comm_core.helper.gone
import com.melsanor.comm_core.helper.visible
import com.melsanor.comm_core.weight.navigation.FragmentListAdapter
import com.melsanor.intl.greapp.base.KTFragment
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_common_lib.session.AppPrefs
import com.melsanor.school_common_lib.session.UserManager
import com.melsanor.school_speech.R
import com.melsanor.school_speech.entity.HomeIndexEntity
import com.melsanor.school_speech.entity.IMLoginEntity
import com.melsanor.school_speech.entity.RemindEntity
import com.melsanor.school_speech.entity.event.HomeRefresh
import com.melsanor.school_speech.entity.event.NetEvent
import com.melsanor.school_speech.entity.event.School2Chat
import com.melsanor.school_speech.entity.event.ScrollState
import com.melsanor.school_speech.entity.event.SelectItem
import com.melsanor.school_speech.post.HomeIndexCache
import com.melsanor.school_speech.post.HomeTabs
import com.melsanor.school_speech.ui.im.ChatRoomLauncher
import com.melsanor.school_speech.ui.im.ImInitConfig
import com.melsanor.school_speech.ui.message.MessageActivity
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMGroupTipsElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import io.reactivex.functions.Consumer
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Home screen: a ViewPager of tabs built from home.index, plus a floating chat-room entry
 * (layer_chat) whose visibility follows chatMode and the IM group.
 */
class HomeFragment : KTFragment() {

    private val tabNames = mutableListOf<String>()
    private val tabFragments = mutableListOf<Fragment>()
    private var imLogin: IMLoginEntity? = null
    private var groupConversation: TIMConversation? = null
    private var imEventListener: IMEventListener? = null
    /**
     * Set to 1 while page 0 is selected or after School2Chat, otherwise 0. It is passed to
     * enterChatRoom, and while it is 1 layer_chat stays hidden.
     */
    private var chatMode = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_layout
    }

    override fun onViewReady(v: View, savedInstanceState: Bundle?) {
        val ivChat: ImageView = requireView().findViewById(R.id.iv_home_chat)
        (ivChat.background as AnimationDrawable).start()
        loadHomeIndex()
    }

    private fun loadHomeIndex() {
        // Offline, only the cached entity is used, so an empty cache leaves the
        // tabs unbuilt.
        if (!ViewUtils.isNetworkConnected()) {
            val entity = HomeIndexCache.loadEntity()
            if (entity != null) {
                setupTabs(entity)
            }
        } else {
            requestData(CommonParamsEntity.create().setMethod("home.index"),
                object : DefaultModelCallbacks<HomeIndexEntity>() {
                    override fun onSuccess(data: HomeIndexEntity) {
                        // Cached before building tabs, so the cache-only branch has data on a
                        // later call.
                        HomeIndexCache.saveEntity(data)
                        setupTabs(data)
                    }
                })
        }
    }

    fun setChatMode(mode: Int) {
        chatMode = mode
    }

    fun getChatMode(): Int {
        return chatMode
    }

    /**
     * 获取IM登录所需的签名和聊天室id
     */
    private fun loadImLogin() {
        // Runs on every onResume and HomeRefresh, which is why TUIKit init is guarded by isInited
        // and the group conversation is looked up again each time.
        requestData(CommonParamsEntity.create().setMethod("im.sign"), object : DefaultModelCallbacks<IMLoginEntity>() {
            override fun onSuccess(data: IMLoginEntity) {
                imLogin = data
                AppPrefs.setGroupId(data.group?.group_id)
                //聊天室人数
                val tv: TextView = requireView().findViewById(R.id.tv_home_chat)
                tv.text = "${data.group?.member_num}人正在热聊"
                // A non-null group is not enough: chatMode 1 keeps the entry hidden, matching what
                // onPageSelected does for page 0.
                if (imLogin?.group != null && chatMode != 1)
                    requireView().findViewById<RelativeLayout>(R.id.layer_chat).visible()
                else
                    requireView().findViewById<RelativeLayout>(R.id.layer_chat).gone()
                //im初始化
                if (!TIMManager.getInstance().isInited) TUIKit.init(
                    Utils.getApp(),
                    data.app_id.toInt(),
                    ImInitConfig().build()
                )
                groupConversation = TIMManager.getInstance().getConversation(
                    TIMConversationType.Group, imLogin?.group?.group_id
                )
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSchool2Chat(toChat: School2Chat) {
        // Set before the click so the click handler passes mode 1 to the chat room.
        chatMode = 1
        requireView().findViewById<RelativeLayout>(R.id.layer_chat).performClick()
    }

    override fun initListeners() {
        requireView().findViewById<ViewPager>(R.id.home_vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Page 0 always hides the entry. Other pages show it again only depending on
                // imLogin's group, so it stays hidden until loadImLogin has succeeded.
                if (position == 0) {
                    chatMode = 1
                    requireView().findViewById<RelativeLayout>(R.id.layer_chat).gone()
                } else {
                    chatMode = 0
                    if (ObjectUtils.isNotEmpty(imLogin?.group)) requireView().findViewById<RelativeLayout>(R.id.layer_chat).visible()
                }
            }
        })
        bindClick(requireView().findViewById<ImageView>(R.id.iv_msg_warn), Consumer<Any> {
            startActivityChecked(MessageActivity::class.java)
        })
        bindClick(requireView().findViewById<RelativeLayout>(R.id.layer_chat)) {
            if (ViewUtils.isNetworkConnected()) {
                imLogin?.apply {
                    val groupId = group?.group_id
                    if (groupId != null) {
                        ChatRoomLauncher.enterChatRoom(
                            UserManager.getInstance().getUserInfo()!!.id!!.toString(),
                            sign,
                            groupId,
                            group?.name, app_id.toInt(), chatMode
                        )
                    }
                }
            } else {
                ToastUtils.showShort(getString(R.string.str_no_net_prompts))
            }
        }
        //IM会话监听, removed in onDestroyView
        imEventListener = object : IMEventListener() {
            override fun onNewMessages(msgs: MutableList<TIMMessage>?) {
                super.onNewMessages(msgs)
                // Posts false first to clear the v_dot badge. It then posts true and stops at the
                // first message from the group conversation that still has unread messages.
                EventBusUtils.post(false)
                msgs?.let {
                    for (msg in msgs) {
                        if (msg.conversation.peer == groupConversation?.peer && msg.conversation.unreadMessageNum > 0L) {
                            EventBusUtils.post(true)
                            return
                        }
                    }
                }

            }

            override fun onGroupTipsEvent(elem: TIMGroupTipsElem) {
                super.onGroupTipsEvent(elem)
                // Only positive member counts update the label. A null group_id becomes the string
                // "null" and will not match.
                if (elem.memberNum > 0L) {
                    if (imLogin?.group?.group_id.toString() == elem.groupId) {
                        //更新聊天室人数
                        view?.findViewById<TextView>(R.id.tv_home_chat)?.text =
                            "${elem.memberNum}人正在热聊"
                        // ProfileCallback discards the result, so this fetch has no visible effect
                        // here.
                        TIMFriendshipManager.getInstance().getUsersProfile(
                            arrayListOf(elem.opUser), true, ProfileCallback()
                        )

                    }
                }
            }
        }
        TUIKit.addIMEventListener(imEventListener)
    }

    /**
     * 设置顶导航的标题
     */
    private fun setupTabs(entity: HomeIndexEntity) {
        showState("CoreState")
        // Tabs built from the cache while offline stay when the network returns (NetEvent): a second
        // set would recreate their pages empty; the pages reload on NetEvent themselves.
        if (tabFragments.isNotEmpty()) return
        // Tabs with children get HomeChildTabsFragment; leaf tabs get SchoolContentFragment. Names
        // and fragments stay index-aligned for HomeTabs.bind.
        for (i in 0 until entity.tabs.size) {
            tabNames.add(entity.tabs[i].name)
            if (entity.tabs[i].children.isNotEmpty()) {
                tabFragments.add(
                    HomeChildTabsFragment.newInstance(
                        entity.tabs[i].tab,
                        entity.tabs[i].children,
                        entity.tabs[i].name
                    )
                )
            } else {
                tabFragments.add(
                    SchoolContentFragment.newInstance(
                        tab = entity.tabs[i].tab, name = entity.tabs[i].name
                    )
                )
            }
        }
        // A limit equal to the tab count keeps every tab fragment alive, so switching never
        // recreates one.
        requireView().findViewById<ViewPager>(R.id.home_vp).offscreenPageLimit = tabFragments.size
        requireView().findViewById<ViewPager>(R.id.home_vp).adapter =
            FragmentListAdapter(
                childFragmentManager,
                tabFragments
            )
        HomeTabs.bind(
            tabNames,
            requireView().findViewById<MagicIndicator>(R.id.home_magic_indicator),
            requireView().findViewById<ViewPager>(R.id.home_vp)
        )
        // default select position 1
        requireView().findViewById<ViewPager>(R.id.home_vp)
            .post { requireView().findViewById<ViewPager>(R.id.home_vp).currentItem = 1 }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Any) {
        if (event is SelectItem) {
            requireView().findViewById<ViewPager>(R.id.home_vp)
                ?.setCurrentItem(0)
        } else if (event is NetEvent) {
            loadHomeIndex()
        } else if (event is Boolean) {
            view?.findViewById<View>(R.id.v_dot)
                ?.visibility = if (event) View.VISIBLE else View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollState(state: ScrollState) {
        // Posted so the width is measured. The idle state slides the entry back; any other state
        // slides it right so only 43dp stays visible. For example, at density 3 and a width of
        // 360px, it moves 360 − 129 = 231px.
        requireView().findViewById<RelativeLayout>(R.id.layer_chat).post {
            //聊天室示意标记的移动隐藏
            requireView().findViewById<RelativeLayout>(R.id.layer_chat)
                .clearAnimation()
            if (state.state == RecyclerView.SCROLL_STATE_IDLE)
                requireView().findViewById<RelativeLayout>(R.id.layer_chat).animate()
                    ?.translationX(0f)?.setDuration(200)?.start()
            else requireView().findViewById<RelativeLayout>(R.id.layer_chat)
                .animate()
                ?.translationX(
                    requireView().findViewById<RelativeLayout>(R.id.layer_chat).width - dpToPx(
                        43f
                    )
                )
                ?.setDuration(200)?.start()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeRefresh(event: HomeRefresh) = loadImLogin()

    override fun onResume() {
        super.onResume()
        loadImLogin()
        // Refreshed on every resume so the badge reflects notices read elsewhere.
        this.requestData(
            CommonParamsEntity.create().setMethod("message.notice.remind"),
            object : DefaultModelCallbacks<RemindEntity>() {
                override fun onSuccess(data: RemindEntity) {
                    // 1–9 uses the single dot, 10–99 the double-size dot, and above 99 shows "99+"
                    // on the double-size dot. A count of 0 or less hides the badge.
                    if (data.notice_num > 0) {
                        val notices = requireView().findViewById<TextView>(R.id.iv_notice_remind)
                        notices.visible()
                        requireView().findViewById<TextView>(R.id.iv_notice_remind)
                            .setText("${data.notice_num}")
                        requireView().findViewById<TextView>(R.id.iv_notice_remind)
                            .setBackgroundResource(R.drawable.message_dot)
                        if (data.notice_num > 9) requireView().findViewById<TextView>(R.id.iv_notice_remind)
                            .setBackgroundResource(R.drawable.message_doublesize_dot)
                        if (data.notice_num > 99) requireView().findViewById<TextView>(R.id.iv_notice_remind)
                            .setText("99+")
                    } else requireView().findViewById<TextView>(R.id.iv_notice_remind).gone()
                }
            })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        TUIKit.removeIMEventListener(imEventListener)
    }

}
