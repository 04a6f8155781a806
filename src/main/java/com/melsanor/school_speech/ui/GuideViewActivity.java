/*
 * Shows a three-page onboarding pager. A hover dot marks the current page, and a skip text appears
 * only on the last page. Tapping the skip text hands control to LoginRedirector with a
 * LogoutRedirect strategy. initData must fill pages before onPostInit builds the adapter from
 * them. initViews must find the views before initListeners binds to them.
 */
package com.melsanor.school_speech.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.TActivity;
import com.melsanor.school_speech.ui.login.redirect.LoginRedirector;
import com.melsanor.school_speech.ui.login.redirect.LogoutRedirect;

import java.util.ArrayList;
import java.util.List;

public class GuideViewActivity extends TActivity {

    private ViewPager viewPager;

    /**
     * Holds the three inflated page views. The adapter adds and removes these same instances, so
     * each page keeps its state when swiped back.
     */
    private ArrayList<View> pages;

    /**
     * Only one of these three dots is visible at a time, chosen by position in onPageSelected.
     */
    private ImageView dotHover0;
    private ImageView dotHover1;
    private ImageView dotHover2;

    private TextView jumpGuideText;


    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        dotHover0 = findView(R.id.dot_hover0);
        dotHover1 = findView(R.id.dot_hover1);
        dotHover2 = findView(R.id.dot_hover2);

        jumpGuideText = findView(R.id.jumpGuideText);

        viewPager = findView(R.id.viewpager);
    }

    @Override
    public void onPostInit() {
        initApp();
        // pages must already hold the views from initData; the adapter reads its count and items
        // from this list.
        viewPager.setAdapter(new GuidePagerAdapter(pages));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_page;
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null parent, each page is built detached; the pager attaches it later in
        // instantiateItem.
        View page0 = inflater.inflate(R.layout.guide_page_0, null);
        View page1 = inflater.inflate(R.layout.guide_page_1, null);
        View page2 = inflater.inflate(R.layout.guide_page_2, null);
        pages = new ArrayList<>();
        pages.add(page0);
        pages.add(page1);
        pages.add(page2);
    }

    @Override
    public void initListeners() {
        // The activity itself receives the click, and onClick tells the views apart by identity.
        ClickHelper.bindClick(jumpGuideText, this);
        // onPageSelected fires on page changes, not for the first page shown, so the start state
        // of the dots and skip text comes from the layout.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Swiping to position 2 shows dotHover2 and the skip text and hides the rest. Any
                // position other than 0, 1 or 2 changes nothing.
                if (position == 0) {
                    dotHover0.setVisibility(View.VISIBLE);
                    dotHover1.setVisibility(View.INVISIBLE);
                    dotHover2.setVisibility(View.INVISIBLE);
                    jumpGuideText.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    dotHover0.setVisibility(View.INVISIBLE);
                    dotHover1.setVisibility(View.VISIBLE);
                    dotHover2.setVisibility(View.INVISIBLE);
                    jumpGuideText.setVisibility(View.INVISIBLE);
                } else if (position == 2) {
                    dotHover0.setVisibility(View.INVISIBLE);
                    dotHover1.setVisibility(View.INVISIBLE);
                    dotHover2.setVisibility(View.VISIBLE);
                    jumpGuideText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (jumpGuideText == view) {
            // Sets the logout strategy on the shared redirector, then redirects from this
            // activity.
            LoginRedirector.getInstance().setStrategy(new LogoutRedirect()).redirect(this);
        }
    }

    public class GuidePagerAdapter extends PagerAdapter {

        private List<View> pages;

        public GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        /**
         * 移除页卡控件
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the exact view added for this position. It stays in the list, so it can be
            // added again later.
            container.removeView(pages.get(position));

        }

        /**
         * 添加页卡控件
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the view at index 0 of the container. It returns the view itself as the page
            // key, which is why isViewFromObject can compare by identity.
            container.addView(pages.get(position), 0);

            return pages.get(position);
        }

        @Override
        public int getCount() {
            // 页卡的数量是展示视图的数量
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // 页卡视图与 instantiateItem 返回的对象是否为同一个
            return view == object;
        }
    }
}
