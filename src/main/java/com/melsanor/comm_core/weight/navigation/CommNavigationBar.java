/*
 * The app's bottom navigation bar, MainActivity's main_cnb: tabs over a ViewPager of the fragments,
 * with the add view at its position.
 */
package com.melsanor.comm_core.weight.navigation;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsanor.comm_core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation bar: the tab fragments in a {@link CustomViewPager} that does not swipe, over a
 * row of tabs (icon above title) with an optional add view in the row. Set everything, then call
 * {@link #build()}.
 * <p>
 * Positions reported to the listener are slots of the row, so the add view counts: with two tabs
 * and {@code setAddPosition(2)} the row is tab 0, add view, tab 1, and the second tab reports 2.
 */
public class CommNavigationBar extends LinearLayout {

    private static final int NORMAL_TEXT_COLOR = Color.parseColor("#999999");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#333333");

    private final CustomViewPager mViewPager;
    private final LinearLayout tabRow;
    private final List<TextView> textViewList = new ArrayList<>();
    private final List<ImageView> imageViewList = new ArrayList<>();

    private String[] titles = new String[0];
    private int[] normalIcons = new int[0];
    private int[] selectedIcons = new int[0];
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private View addView;
    /** 1-based slot of the add view in the row; 0 for none. */
    private int addPosition;
    private OnTabSelectListener onTabSelectListener;

    public CommNavigationBar(Context context) {
        this(context, null);
    }

    public CommNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mViewPager = new CustomViewPager(context);
        mViewPager.setId(R.id.comm_navigation_pager);
        mViewPager.setCanScroll(false);
        // The row follows the pager, also when callers set the page directly.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        tabRow.setGravity(Gravity.CENTER_VERTICAL);
        tabRow.setBackgroundColor(Color.WHITE);
        addView(tabRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
    }

    public CommNavigationBar setTitles(String[] titles) {
        this.titles = titles;
        return this;
    }

    public CommNavigationBar setNormalIcons(int[] normalIcons) {
        this.normalIcons = normalIcons;
        return this;
    }

    public CommNavigationBar setSelectedIcons(int[] selectedIcons) {
        this.selectedIcons = selectedIcons;
        return this;
    }

    public CommNavigationBar setFragments(List<? extends Fragment> fragments) {
        this.fragments = new ArrayList<>(fragments);
        return this;
    }

    public CommNavigationBar setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public CommNavigationBar setAddView(View addView) {
        this.addView = addView;
        return this;
    }

    public CommNavigationBar setAddPosition(int addPosition) {
        this.addPosition = addPosition;
        return this;
    }

    public CommNavigationBar setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
        return this;
    }

    /** Builds the pager and the row from the values set, with the first tab selected. */
    public CommNavigationBar build() {
        tabRow.removeAllViews();
        textViewList.clear();
        imageViewList.clear();
        int addSlot = addView == null ? -1 : Math.max(0, Math.min(addPosition - 1, titles.length));
        for (int i = 0; i < titles.length; i++) {
            if (i == addSlot) {
                tabRow.addView(addView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            tabRow.addView(createTab(i), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        if (addSlot == titles.length) {
            tabRow.addView(addView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        mViewPager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        mViewPager.setAdapter(new FragmentListAdapter(fragmentManager, fragments));
        showSelected(mViewPager.getCurrentItem());
        return this;
    }

    private View createTab(final int index) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        tab.addView(icon, new LayoutParams(dp(22), dp(22)));
        TextView title = new TextView(getContext());
        title.setText(titles[index]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        tab.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageViewList.add(icon);
        textViewList.add(title);
        tab.setOnClickListener(v -> selectTab(index, v));
        return tab;
    }

    /**
     * The listener is told first, while the pager still shows the previous page, also when the
     * tab is already selected; returning true keeps the current page.
     */
    private void selectTab(int index, View tab) {
        if (onTabSelectListener != null && onTabSelectListener.onTabSelectEvent(tab, tabRow.indexOfChild(tab))) {
            return;
        }
        mViewPager.setCurrentItem(index, false);
    }

    private void showSelected(int index) {
        for (int i = 0; i < textViewList.size(); i++) {
            boolean selected = i == index;
            int[] icons = selected ? selectedIcons : normalIcons;
            if (i < icons.length) {
                imageViewList.get(i).setImageResource(icons[i]);
            }
            textViewList.get(i).setTextColor(selected ? SELECTED_TEXT_COLOR : NORMAL_TEXT_COLOR);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The tab titles in tab order (the add view has none). */
    public List<TextView> getTextViewList() {
        return textViewList;
    }

    public CustomViewPager getmViewPager() {
        return mViewPager;
    }

    public interface OnTabSelectListener {
        /**
         * @param view     the tab clicked
         * @param position its slot in the row, counting the add view
         * @return true to stay on the current page
         */
        boolean onTabSelectEvent(View view, int position);
    }
}
