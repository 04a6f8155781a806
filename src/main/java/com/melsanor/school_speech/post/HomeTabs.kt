/*
 * Builds a tab strip for a ViewPager from a list of title strings and reacts whenever a page is
 * selected. bind creates a CommonNavigator whose TabAdapter makes one title view and one indicator
 * style per list entry. It separates the titles with 15dp DividerDrawable gaps and attaches a
 * PageSelectListener. Tapping a title sets the pager's current item, so taps and swipes both reach
 * PageSelectListener when the page changes. The listener animates the indicator through a
 * FragmentContainerHelper, then publishes the tab name to AppGlobals and logs an event chosen by
 * the exact title text.
 */
package com.melsanor.school_speech.post

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.ViewPager
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import com.blankj.utilcode.util.Utils
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.school_speech.R
import com.melsanor.school_speech.AppGlobals
import com.melsanor.school_weight_lib.MySimplePagerTitleView
import com.melsanor.school_weight_lib.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator

class HomeTabs {

    /**
     * Holds no state, so each bind call builds a fresh navigator, adapter, helper and listener.
     */
    companion object TabBinder {

        /**
         * The same dataList instance backs both the adapter's titles and the listener's lookups,
         * so index n means the same title in both. Each call adds a new page-change listener
         * without removing any earlier one, so call it once per ViewPager.
         */
        fun bind(dataList: MutableList<String>,
                 magicIndicator: MagicIndicator,
                 viewPager: ViewPager,
                 useSimpleTitles: Boolean = false,
                 adjustMode: Boolean = false) {

            val commonNavigator = CommonNavigator(Utils.getApp())
            // The flag is only switched on when requested; otherwise the navigator keeps its
            // default layout.
            if (adjustMode) {
                commonNavigator.isAdjustMode = true
            }

            commonNavigator.adapter = TabAdapter(adjustMode, dataList, useSimpleTitles, viewPager)
            magicIndicator.navigator = commonNavigator
            // The title container is read only after the navigator has been attached to the
            // indicator, which is when CommonNavigator builds its layout.
            val container = commonNavigator.titleContainer
            // SHOW_DIVIDER_MIDDLE places dividers only between titles, so three titles get two
            // 15dp gaps and none at the edges.
            container.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            container.dividerDrawable = DividerDrawable()
            // The helper animates the indicator between the old and new positions over 300 ms,
            // overshooting with tension 2.0 before it settles.
            val indicatorHelper = FragmentContainerHelper(magicIndicator)
            indicatorHelper.setInterpolator(OvershootInterpolator(2.0f))
            indicatorHelper.setDuration(300)

            viewPager.addOnPageChangeListener(PageSelectListener(indicatorHelper, dataList))
        }


        /**
         * Maps list index to title view and indicator. The count follows dataList.size, so every
         * entry gets exactly one tab.
         */
        class TabAdapter(private val adjustMode: Boolean,
                         private val dataList: List<String>,
                         private val useSimpleTitles: Boolean,
                         private val pager: ViewPager) : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return dataList.size
            }

            /**
             * With simple titles, text switches from grey to red when selected. Otherwise titles
             * are 18sp, bold and scale-animated, with a darker selected colour.
             */
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return if (useSimpleTitles) {
                    val simplePagerTitleView = MySimplePagerTitleView(context)
                    simplePagerTitleView.text = dataList[index]
                    simplePagerTitleView.normalColor = ViewUtils.getColor(R.color.cl_AAABB3)
                    simplePagerTitleView.selectedColor = ViewUtils.getColor(R.color.cl_F5365A)
                    // The captured index makes the tap select that page. The resulting page change
                    // then runs through PageSelectListener, just like a swipe.
                    simplePagerTitleView.setOnClickListener { pager.currentItem = index }
                    simplePagerTitleView
                } else {
                    val scaleTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
                    scaleTransitionPagerTitleView.text = dataList[index]
                    scaleTransitionPagerTitleView.textSize = 18f
                    scaleTransitionPagerTitleView.normalColor = ViewUtils.getColor(R.color.cl_AAABB3)
                    scaleTransitionPagerTitleView.selectedColor = ViewUtils.getColor(R.color.cl_212128)
                    scaleTransitionPagerTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    scaleTransitionPagerTitleView.setOnClickListener { pager.currentItem= index }
                    scaleTransitionPagerTitleView
                }
            }

            /**
             * The indicator follows the title style: a WrapPagerIndicator sits behind simple
             * titles, and a line sits under scaling titles.
             */
            override fun getIndicator(context: Context): IPagerIndicator {
                if (useSimpleTitles) {
                    return WrapPagerIndicator(context)
                }
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY keeps the line at the fixed 12dp width with 3dp rounded ends,
                // whatever the width of the title text.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineWidth = ViewUtils.dpToPx(12f).toFloat()
                linePagerIndicator.roundRadius = ViewUtils.dpToPx(3f).toFloat()
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.setColors(ViewUtils.getColor(R.color.cl_F5365A))
                return linePagerIndicator
            }
        }

        /**
         * A ColorDrawable built with no colour set, used only as spacing. Its 15dp intrinsic width
         * is what sets the gap between titles.
         */
        class DividerDrawable : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return ViewUtils.dpToPx(15f)
            }
        }

        class PageSelectListener(private val indicatorHelper: FragmentContainerHelper,
                                 private val dataList: MutableList<String>) :
                ViewPager.SimpleOnPageChangeListener() {

            /**
             * The helper is updated first so the indicator animation starts before the name and
             * logging work runs.
             */
            override fun onPageSelected(position: Int) {
                indicatorHelper.handlePageSelected(position)
                // Titles are matched by exact string, so renaming a tab changes both the current
                // tab name and the logged event. The title 推荐 is published as 热门; every other title is
                // published unchanged.
                if (dataList[position]=="推荐"){
                    AppGlobals.currentTabName = "热门"
                }else{
                    AppGlobals.currentTabName = dataList[position]
                }


                // Events are chosen from the original title, not from the published name.
                // Selecting 推荐 publishes 热门 but logs home_recommend, while a real 热门 tab logs
                // remen.
                if (dataList[position] == "同校") {
                    EventTracker.logEvent(Utils.getApp(), "home_school")
                } else if (dataList[position] == "推荐") {
                    EventTracker.logEvent(Utils.getApp(), "home_recommend")
                } else if (dataList[position] == "同城") {
                    EventTracker.logEvent(Utils.getApp(), "home_city")
                } else if (dataList[position] == "动态") {
                    EventTracker.logEvent(Utils.getApp(), "usr_posts")
                } else if (dataList[position] == "收藏") {
                    EventTracker.logEvent(Utils.getApp(), "usr_saved")
                } else if (dataList[position] == "热门") {
                    EventTracker.logEvent(Utils.getApp(), "remen")
                } else {
                    // Only 限时活动 is compared after trim, so padded spellings of it still match.
                    // Every other title must match exactly, and titles not listed here log
                    // nothing.
                    if (dataList[position].trim() == "限时活动") {
                        EventTracker.logEvent(Utils.getApp(), "xianshihuodong")
                    } else if (dataList[position] == "兼职就业") {
                        EventTracker.logEvent(Utils.getApp(), "jianzhijiuye")
                    } else if (dataList[position] == "学习升学") {
                        EventTracker.logEvent(Utils.getApp(), "xuexishengxue")
                    } else if (dataList[position] == "生活攻略") {
                        EventTracker.logEvent(Utils.getApp(), "shenghuogonglue")
                    } else if (dataList[position] == "课外娱乐") {
                        EventTracker.logEvent(Utils.getApp(), "kewaiyule")
                    } else if (dataList[position] == "兴趣圈子") {
                        EventTracker.logEvent(Utils.getApp(), "xingququanzi")
                    } else if (dataList[position] == "校园美食") {
                        EventTracker.logEvent(Utils.getApp(), "xiaoyuanmeishi")
                    }
                }

            }
        }

    }
}
