/*
 * Hosts the main screen: a bottom bar over two fragments (HomeFragment and UserCenterFragment), a
 * post button, a no-network panel and startup dialogs. initData first checks for a logged-in user
 * and only then builds the bar. onPostInit and the network retry both call loadStartupData, which
 * fetches an advert at once and an update check after a countdown; each opens a dialog only when
 * its response qualifies. Tab taps are passed to the fragments as event bus posts, and incoming
 * events and new intents move the pager back to its first page.
 */
package com.melsanor.school_speech.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.comm_core.helper.EventBusUtils
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.comm_core.util.rx.exception.ApiException
import com.melsanor.comm_core.util.rx.helper.RxJavaUtils
import com.melsanor.comm_core.util.rx.observer.ObserverAdapter
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.intl.greapp.base.KTActivity
import com.melsanor.intl.greapp.base.KTFragment
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.event.LoginTimeOut
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_common_lib.session.AppPrefs
import com.melsanor.school_common_lib.session.UserManager
import com.melsanor.school_speech.R
import com.melsanor.school_speech.dialog.AdDialog
import com.melsanor.school_speech.dialog.UpdateDialog
import com.melsanor.school_speech.entity.AdEntity
import com.melsanor.school_speech.entity.AppUpdataEntity
import com.melsanor.school_speech.entity.event.HomeTabEvent
import com.melsanor.school_speech.entity.event.MyTabEvent
import com.melsanor.school_speech.entity.event.NetEvent
import com.melsanor.school_speech.entity.event.SelectItem
import com.melsanor.school_speech.post.ClickThrottle
import com.melsanor.school_speech.post.EventTracker
import com.melsanor.school_speech.post.MessageNotifyHelper
import com.melsanor.school_speech.post.SessionHelper
import com.melsanor.school_speech.ui.home.HomeFragment
import com.melsanor.school_speech.ui.login.LoginTimeOutActivity
import com.melsanor.school_speech.ui.login.redirect.LoginRedirector
import com.melsanor.school_speech.ui.login.redirect.LogoutRedirect
import com.melsanor.school_speech.ui.my.UserCenterFragment
import com.melsanor.school_speech.ui.post.PostActivity
import com.melsanor.school_speech.ui.post.PostContentActivity
import com.melsanor.school_speech.ui.topic.TopicPostActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : KTActivity() {
    /**
     * Built when the activity object is created, before initData's login check, so a missing user
     * gives a user center for id 0; the array order fixes the pager order, with home first.
     */
    private val tabs: Array<KTFragment> = arrayOf(
        HomeFragment(),
        UserCenterFragment.newInstance(
            userId = if (UserManager.getInstance().getUserInfo() == null) 0
            else UserManager.getInstance().getUserInfo().id.toInt()
        )
    )
    /**
     * Labels, normal icons and selected icons go to the bar in the same index order as tabs, so
     * keep all four arrays aligned when adding a tab.
     */
    private val titles = arrayOf("刷新", "我的")
    private val normalIcons = intArrayOf(
        R.drawable.ic_home_normal,
        R.drawable.ic_my_normal
    )

    private val selectedIcons = intArrayOf(
        R.drawable.ic_home_refresh,
        R.drawable.ic_my_select
    )

    override fun getLayoutId(): Int = R.layout.activity_main
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        // Without stored user info the logout redirect runs, and the return skips both building
        // the bar and the no-network check.
        if (UserManager.getInstance().getUserInfo() == null) {
            LoginRedirector.getInstance().setStrategy(LogoutRedirect()).redirect(this)
            return
        }
        // The inflated home_add_layout is placed at position 2; the listener handles positions 0
        // and 2 and returns false for every position.
        main_cnb.setTitles(titles)
            .setNormalIcons(normalIcons)
            .setSelectedIcons(selectedIcons)
            .setFragments(tabs.toList())
            .setFragmentManager(supportFragmentManager)
            .setAddView(layoutInflater.inflate(R.layout.home_add_layout, null))
            .setAddPosition(2)
            .setOnTabSelectListener { v, position ->
                if (position == 0) {
                    // Tapping the first tab resets its label to the refresh text, which the
                    // position 2 branch swaps for the home text.
                    main_cnb.textViewList[0].text = "刷新"
                    // 当前页不是“我的”时，通知首页刷新
                    if (main_cnb.getmViewPager().currentItem != 1) {
                        EventBusUtils.post(
                            HomeTabEvent()
                        )
                    }

                    // Each handled tap is also logged, with "home" or "my_profile" as the event
                    // name.
                    EventTracker.logEvent(this, "home")
                } else if (position == 2) {
                    main_cnb.textViewList[0].text = "首页"
                    // Unlike HomeTabEvent in the first branch, MyTabEvent is posted on every tap
                    // at this position.
                    EventBusUtils.post(
                        MyTabEvent()
                    )
                    EventTracker.logEvent(this, "my_profile")
                }
                false
            }
            .build()

        // Posting to the bar defers the connectivity check to a later turn of the main thread's
        // message queue, after the current setup has finished.
        main_cnb.post {
            if (!ViewUtils.isNetworkConnected()) {
                ViewUtils.setVisible(state_no_net)
                val retryView = state_no_net.findViewById<View>(R.id.tv_state_jump)
                // The retry button checks connectivity again. While still offline it only shows a
                // toast and leaves the panel up; once online it hides the panel, reloads startup
                // data and posts NetEvent.
                bindClick(retryView, Consumer<Any> {
                    if (!ViewUtils.isNetworkConnected()) {
                        ToastUtils.showShort(getString(R.string.str_no_net_prompts))
                    } else {
                        ViewUtils.setGone(findViewById<View>(R.id.state_no_net))
                        loadStartupData()
                        EventBusUtils.post(
                            NetEvent()
                        )
                    }
                })
            }
        }
    }

    override fun initListeners() {

        // Passes the stored show flag from AppPrefs with the fragment manager and leaves the
        // decision to prompt to MessageNotifyHelper.
        MessageNotifyHelper.checkNotifyPermission(
            this,
            supportFragmentManager,
            AppPrefs.getShowFlag()
        )

        val postBtn = findViewById<ImageView>(R.id.iv_main_post);
        // The post button is wired through bindClick, like the retry button, and opens
        // PostActivity.
        bindClick(postBtn, Consumer<Any> { startPage(PostActivity::class.java) })
    }

    /**
     * Exit takes two presses. When ClickThrottle.isFastClick is true the user session is released
     * before AppUtils.exitApp(). Otherwise ToastUtils.showShort is called with the press-again text.
     */
    override fun onBackPressed() {
        if (ClickThrottle.isFastClick()) {
            UserManager.getInstance().release()
            AppUtils.exitApp()
        } else {
            ToastUtils.showShort("再按一次退出")
        }
    }


    /**
     * Typed as Any, so it can receive any posted event; only SelectItem and LoginTimeOut are acted
     * on, and others fall through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Any) {
        if (event is SelectItem) {
            val viewPager = main_cnb.getmViewPager()
            viewPager.currentItem = 0
        } else if (event is LoginTimeOut) {
            // SessionHelper.onLogout runs first and LoginTimeOutActivity is started after it; this
            // activity is not finished here.
            SessionHelper.onLogout()
            startPage(LoginTimeOutActivity::class.java)
        }
    }

    /**
     * A new intent sent to the running instance moves the pager back to item 0; the intent's
     * contents are not read.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val viewPager = main_cnb.getmViewPager()
        viewPager.currentItem = 0

    }

    /**
     * onPostInit starts the startup requests, and the no-network retry calls loadStartupData
     * again, so both requests can be made more than once per activity.
     */
    override fun onPostInit() {
        super.onPostInit()
        loadStartupData()
    }

    /**
     * The advert request is sent immediately, while the update request is sent only after
     * RxJavaUtils.countDown(1) completes, so the two are not sent together.
     */
    private fun loadStartupData() {

        requestData(
            CommonParamsEntity.create()
                .setMethod("advertising.info"),
            object : DefaultModelCallbacks<Any>() {
                override fun onSuccess(data: Any?) {
                    showAd(data as AdEntity)
                }
            })

        // onNext ticks are ignored and only onComplete matters; if the countdown ends in onError,
        // the error is swallowed and no update check is made.
        val delay = RxJavaUtils.countDown(1, object : ObserverAdapter<Long>() {
            override fun onNext(t: Long) {

            }

            override fun onComplete() {
                super.onComplete()
                requestData(
                    CommonParamsEntity.create()
                        .setMethod("app.booted"),
                    object : DefaultModelCallbacks<Any>() {
                        override fun onSuccess(data: Any?) {
                            showUpdate(data as AppUpdataEntity)
                        }
                    }
                )
            }

            override fun onError(e: ApiException) {
            }

        })
        // The countdown is registered through addDisposable, so it can be disposed along with the
        // activity's other subscriptions.
        addDisposable(delay)
    }


    private fun showUpdate(update: AppUpdataEntity) {
        // Only is_upgraded equal to 1 opens UpdateDialog; 0 or any other value shows nothing.
        if(update.upgraded.is_upgraded==1){

            UpdateDialog.newInstance(update).show(supportFragmentManager,null)

        }
    }

    private fun showAd(data: AdEntity) {

        // An advert whose name is null or empty counts as no advert, so no dialog opens.
        if(TextUtils.isEmpty(data.name)){
            return
        }

        // Only unread adverts (is_read 0) are shown. For data.advertising_id, the log calls below
        // report a close as type "1" and a click as type "0".
        if(data.is_read==0) {

            AdDialog.newInstance(data).setListener(object : AdDialog.AdDialogListener {
                override fun onAdClosed() {

                    requestData(CommonParamsEntity.create().setMethod("advertising.log")
                            .setParams(CommonParamsEntity.ParamsBean.create().setAdvertising_id(data.advertising_id).setType("1")),
                            object : DefaultModelCallbacks<Any>() {
                                override fun onSuccess(result: Any?) {
                                }
                            })
                }

                override fun onAdClicked(dialog: AdDialog) {
                        // data.type picks the target. Type 2 passes params as a Post_id string to
                        // PostContentActivity. Type 3 parses params as an Int TOPICID for
                        // TopicPostActivity, so params "15" gives 15. Any other type treats params
                        // as a URL for WebViewActivity.
                        if (data.type == 2) {
                            var intent: Intent = Intent(this@MainActivity, PostContentActivity::class.java)
                            intent.putExtra("Post_id", data.params)
                            startActivity(intent)
                        } else if (data.type == 3) {
                            var intent: Intent = Intent(this@MainActivity, TopicPostActivity::class.java)
                            intent.putExtra("TOPICID", data.params.toInt())
                            startActivity(intent)
                        } else {
                            var intent: Intent = Intent(this@MainActivity, WebViewActivity::class.java)
                            intent.putExtra("url", data.params)
                            startActivity(intent)
                        }

                    // The click is logged after the target page has been started, whichever target
                    // was chosen; both log callbacks ignore the result.
                    requestData(CommonParamsEntity.create().setMethod("advertising.log")
                            .setParams(CommonParamsEntity.ParamsBean.create().setAdvertising_id(data.advertising_id).setType("0")),
                            object : DefaultModelCallbacks<Any>() {
                                override fun onSuccess(result: Any?) {
                                }
                            })

                    }


            }).show(supportFragmentManager, null)

        }

    }
}
