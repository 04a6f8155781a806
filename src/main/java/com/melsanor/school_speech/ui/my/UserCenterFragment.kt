/*
 * Shows a user profile page: a collapsing header filled from a "user.user-center" request, and a
 * pager of two HomeContentFragment post lists for that user. The text on tv_my_attention is shared
 * state. handleUserInfo writes it from the response, and every click handler reads it to pick
 * between opening settings, unfollowing, following, or ignoring the follow, fans and likes panels.
 * follow() sends a toggle request and then reloads the whole header instead of changing it
 * locally. The header also reloads on resume and on two bus events, and the toolbar fades in as
 * the app bar collapses.
 */
package com.melsanor.school_speech.ui.my

import android.content.Intent
import android.os.Bundle
import android.support.constraint.helper.Layer
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.comm_core.util.TextStyleUtil
import com.melsanor.comm_core.weight.CircleImageView
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.comm_core.weight.commtitle.TitleBarListenerAdapter
import com.melsanor.comm_core.weight.navigation.FragmentListAdapter
import com.melsanor.intl.greapp.base.KTFragment
import com.melsanor.school_common_lib.entity.params.CommonEntity
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.session.UserManager
import com.melsanor.school_speech.R
import com.melsanor.school_speech.dialog.TwoButtonDialog
import com.melsanor.school_speech.entity.UserCenterEntity
import com.melsanor.school_speech.entity.event.MyTabEvent
import com.melsanor.school_speech.entity.event.NetEvent
import com.melsanor.school_speech.post.EventTracker
import com.melsanor.school_speech.post.HomeTabs
import com.melsanor.school_speech.post.PicturePreviewHelper
import com.melsanor.school_speech.ui.home.HomeContentFragment
import com.melsanor.school_speech.ui.message.MessageAttentionActivity
import com.melsanor.school_speech.ui.message.MessagePraiseAndMarkActivity
import com.xueh.picselect.lib.entity.LocalMedia
import io.reactivex.functions.Consumer
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import kotlin.math.abs

/**
 * 个人主页
 */
class UserCenterFragment : KTFragment(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Labels for the pager tabs, in the same order as the fragment list built in onViewReady.
     */
    private val tabTitles: List<String> = listOf("动态", "收藏")
    /**
     * Set only after a user-center load succeeds. The avatar preview and follow() check
     * isInitialized before reading it.
     */
    lateinit var userCenter: UserCenterEntity

    companion object {
        /**
         * Stores the flag under "CURRENT_USER" and the id under "USERID". onViewReady,
         * loadUserInfo and follow read these keys back, so they must stay in step.
         */
        fun newInstance(currentUser: Boolean = true, userId: Int) = UserCenterFragment().apply {
            val bundle = Bundle()
            bundle.putBoolean("CURRENT_USER", currentUser)
            bundle.putInt("USERID", userId)
            arguments = bundle
        }
    }

    override fun onViewReady(inflateView: View, savedInstanceState: Bundle?) {
        // Tab order must match tabTitles: postType 2 feeds "动态" and postType 1 feeds "收藏". Only an
        // explicit CURRENT_USER false uses the "USERID" argument. A missing bundle compares null
        // to false and falls back to the logged-in user's id.
        val fragmentList: List<Fragment> = listOf(
                HomeContentFragment.newInstance(postType = 2, userId = if (arguments?.getBoolean("CURRENT_USER") == false) arguments?.getInt("USERID") ?: 0 else UserManager.getInstance().userInfo.id.toInt()),
                HomeContentFragment.newInstance(postType = 1, userId = if (arguments?.getBoolean("CURRENT_USER") == false) arguments?.getInt("USERID") ?: 0 else UserManager.getInstance().userInfo.id.toInt()))

        // Uses childFragmentManager so the two tab fragments belong to this fragment rather than
        // the activity.
        requireView().findViewById<ViewPager>(R.id.my_vp).adapter = FragmentListAdapter(childFragmentManager, fragmentList)
        HomeTabs.bind(tabTitles.toMutableList(), requireView().findViewById<MagicIndicator>(R.id.my_magic_indicator), requireView().findViewById<ViewPager>(R.id.my_vp), adjustMode = true)
        // Starts the header request before the title bars get their visibility, so the titles can
        // be filled in whichever order the response and this code finish.
        loadUserInfo()
        // On another user's page both title bars are shown and their left button closes the host
        // activity. On the own page only their left views are hidden.
        if (arguments?.getBoolean("CURRENT_USER") == false) {
            setupTitleBar(requireView().findViewById(R.id.commtitle))
            setupTitleBar(requireView().findViewById(R.id.commtitle_back))
        } else {
            ViewUtils.setGone(requireView().findViewById<CommTitleView>(R.id.commtitle).leftView)
            ViewUtils.setGone(requireView().findViewById<CommTitleView>(R.id.commtitle_back).leftView)
        }
        requireView().findViewById<CollapsingToolbarLayout>(R.id.my_collapse_toolbar).isTitleEnabled = false
        requireView().findViewById<AppBarLayout>(R.id.my_app_bar).addOnOffsetChangedListener(this)
    }

    /**
     * Makes the bar visible, since on the own-profile path the bars are never passed here.
     */
    fun setupTitleBar(title: CommTitleView) {
        ViewUtils.setVisible(title)
        title.setOnTitleBarListener(object : TitleBarListenerAdapter() {
            override fun onLeftClick(view: View?) {
                activity?.finish()
            }
        })
    }

    /**
     * Maps collapse progress to toolbar opacity. With totalScrollRange 300, offset 0 gives alpha
     * 0, offset -150 gives 0.5, and offset -300 (fully collapsed) gives 1.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val percentage = abs(verticalOffset) / appBarLayout.totalScrollRange.toFloat()
        requireView().findViewById<Toolbar>(R.id.my_toolbar).alpha = percentage
    }


    /**
     * Always sends the "USERID" argument, or 0 when there are no arguments, even on the
     * current-user path.
     */
    private fun loadUserInfo() {
        val params = CommonParamsEntity.create().setMethod("user.user-center").setParams(
                CommonParamsEntity.ParamsBean.create().setUser_id(arguments?.getInt("USERID") ?: 0))

        requestData(params, object : DefaultModelCallbacks<Any>() {

            override fun onSuccess(result: Any?) {
                handleUserInfo(result as UserCenterEntity)
            }

            private fun handleUserInfo(data: UserCenterEntity) {
                // follow() and the avatar preview read userCenter, so both do nothing until one
                // load succeeds.
                userCenter = data

                // Only gender 1 and 2 set an icon. Any other value leaves my_iv_sex showing
                // whatever it showed before.
                when (data.getUser_info().gender) {
                    1 -> requireView().findViewById<ImageView>(R.id.my_iv_sex).setImageResource(R.drawable.ic_man)
                    2 -> requireView().findViewById<ImageView>(R.id.my_iv_sex).setImageResource(R.drawable.ic_woman)
                }
                // When is_self is 1 the button reads "设置". initListeners compares against that
                // exact text to open settings and to unlock the three count panels.
                if (data.getUser_info().is_self == 1) {
                    TextStyleUtil.setStrokeStyle(requireView().findViewById(R.id.tv_my_attention), 15, R.color.cl_F5365A, R.color.cl_F5365A)
                    requireView().findViewById<TextView>(R.id.tv_my_attention).text = "设置"
                    // An empty signature shows a prompt text, and the own page uses a different
                    // prompt from another user's page.
                    requireView().findViewById<TextView>(R.id.tv_my_signature).text = if (data.getUser_info().getSignature().isEmpty()) "介绍一下自己，有机会获得更多的关注哦" else data.getUser_info().getSignature()
                } else {
                    requireView().findViewById<TextView>(R.id.tv_my_signature).text = if (data.getUser_info().getSignature().isEmpty()) "欢迎来到我的空间，加个关注吧" else data.getUser_info().getSignature()
                    // is_followed 1 gives the grey "已关注" style, whose click asks for confirmation.
                    // Any other value gives the red "关注" style, whose click follows at once.
                    if (data.getUser_info().is_followed == 1) {
                        TextStyleUtil.setSolidStyle(requireView().findViewById(R.id.tv_my_attention), 15, R.color.cl_E8E8E8, R.color.cl_999999)
                        requireView().findViewById<TextView>(R.id.tv_my_attention).text = "已关注"
                    } else {
                        TextStyleUtil.setSolidStyle(requireView().findViewById(R.id.tv_my_attention), 15, R.color.cl_F5365A, R.color.cl_ffffff)
                        requireView().findViewById<TextView>(R.id.tv_my_attention).text = "关注"
                    }
                }
                // An empty university name hides the school line. Otherwise it is shown again,
                // which matters because reloads can change the value.
                if (data.getUser_info().getUniversity_name().isEmpty()) {
                    ViewUtils.setGone(requireView().findViewById(R.id.tv_my_school))
                } else {
                    ViewUtils.setVisible(requireView().findViewById(R.id.tv_my_school))
                    requireView().findViewById<TextView>(R.id.tv_my_school).text = data.getUser_info().university_name
                }
                requireView().findViewById<TextView>(R.id.tv_my_follow_num).text = data.getUser_info().getFollow_num().toString()
                requireView().findViewById<TextView>(R.id.tv_my_fans_num).text = data.getUser_info().getFans_num().toString()
                requireView().findViewById<TextView>(R.id.tv_my_hymn_collect_num).text = data.getUser_info().getLike_collenct_num().toString()
                // Both title bars get the nickname, because either may be on screen.
                requireView().findViewById<CommTitleView>(R.id.commtitle).setTitle(data.getUser_info().nickname)
                requireView().findViewById<CommTitleView>(R.id.commtitle_back).setTitle(data.getUser_info().nickname)

                // An empty avatar URL falls back to the launcher icon rather than loading an empty
                // address.
                if (data.getUser_info().head_img_url.isEmpty()) {
                    requireView().findViewById<CircleImageView>(R.id.civ_my_head).setImageResource(R.mipmap.ic_launcher)
                } else {
                    ViewUtils.loadImg(requireView().findViewById<CircleImageView>(R.id.civ_my_head), data.getUser_info().head_img_url)
                }
            }
        })
    }

    override fun initListeners() {
        // The click is routed by the button's current text, so the text strings set in
        // handleUserInfo and compared here must match exactly.
        bindClick(requireView().findViewById<TextView>(R.id.tv_my_attention), Consumer<Any> {
            if (requireView().findViewById<TextView>(R.id.tv_my_attention).text == "设置") {
                EventTracker.logEvent(context, "usr_setting")
                startPage(MySettingActivity::class.java)
            } else if (requireView().findViewById<TextView>(R.id.tv_my_attention).text == "已关注") {
                // For unfollow, follow() runs only when the dialog is confirmed.
                val dialog = TwoButtonDialog.newInstance("确认不再关注", "取消", "确定")
                dialog.setConfirmListener(object : TwoButtonDialog.ConfirmListener {
                    override fun onConfirm() {
                        follow()
                    }
                })
                dialog.show(childFragmentManager, null)
            } else {
                // Covers "关注" and also any text the button has before the first load. In that case
                // follow() returns early because userCenter is unset.
                follow()
            }
        })
        // The follow, fans and likes lists only open on the own profile (button reads "设置")
        bindClick(requireView().findViewById<Layer>(R.id.layer_my_follow), Consumer<Any> {
            if (requireView().findViewById<TextView>(R.id.tv_my_attention).text != "设置") {
                return@Consumer
            }
            val intent = Intent(activity, MessageAttentionActivity::class.java)
            intent.putExtra(MessageAttentionActivity.EXTRA_TYPE, MessageAttentionActivity.TYPE_MY_FOLLOWS)
            startActivity(intent)
        })
        bindClick(requireView().findViewById<Layer>(R.id.layer_my_fans), Consumer<Any> {
            if (requireView().findViewById<TextView>(R.id.tv_my_attention).text != "设置") {
                return@Consumer
            }
            val intent = Intent(activity, MessageAttentionActivity::class.java)
            intent.putExtra(MessageAttentionActivity.EXTRA_TYPE, MessageAttentionActivity.TYPE_MY_FANS)
            startActivity(intent)
        })
        bindClick(requireView().findViewById<Layer>(R.id.layer_my_hymn_collect), Consumer<Any> {
            if (requireView().findViewById<TextView>(R.id.tv_my_attention).text != "设置") {
                return@Consumer
            }
            startActivity(Intent(activity, MessagePraiseAndMarkActivity::class.java))
        })
        // Opens a one-item preview at index 0, using the avatar URL as both the artwork and the
        // path.
        bindClick(requireView().findViewById<CircleImageView>(R.id.civ_my_head)) {
            if (!::userCenter.isInitialized) return@bindClick
            val list = ArrayList<LocalMedia>()
            val media = LocalMedia()
            media.setArtwork_master(userCenter.user_info.head_img_url)
            media.setPath(userCenter.user_info.head_img_url)
            list.add(media)
            PicturePreviewHelper.openPreview(0, list)
        }
    }

    private fun follow() {
        if (!::userCenter.isInitialized) return
        // Sends type "1" when is_followed is 0 and "0" otherwise, so a followed user (is_followed
        // 1) gets an unfollow request. The decision uses the last loaded state, not the button
        // text.
        val params = CommonParamsEntity.create().setMethod("user.follow").setParams(
                CommonParamsEntity.ParamsBean.create()
                        .setType(if (userCenter.getUser_info().is_followed == 0) "1" else "0")
                        .setFollowed_user_id(arguments?.getInt("USERID").toString()))

        requestData(params, object : DefaultModelCallbacks<Any>() {

            override fun onSuccess(result: Any?) {
                handleFollowResult(result as CommonEntity?)
            }

            // Reloads the profile so the button style, the follow state and the fan count come
            // from the server after the toggle.
            private fun handleFollowResult(entity: CommonEntity?) {
                loadUserInfo()
            }
        })
    }

    /**
     * Refreshes on every resume while userVisibleHint is true, for example after returning from
     * settings or a follow list.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            loadUserInfo()
        }
    }

    /**
     * Both bus subscriptions run on the main thread and only trigger a header reload. The event
     * contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MyTabEvent) {
        loadUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NetEvent) {
        loadUserInfo()
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_layout
}
