/*
 * A ViewPager whose swipe paging can be switched off at run time through setCanScroll; paging
 * starts enabled.
 */
package com.melsanor.comm_core.weight.navigation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager
 * 继承于ViewPager,可设置是否禁止滑动,默认不禁止
 */
public class CustomViewPager extends ViewPager {

    private boolean canScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With canScroll false this returns false without asking the superclass, so touches go on
        // to child views instead of being taken as a drag.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits here too, so a disabled pager consumes no touches and cannot be dragged
        // to another page.
        return canScroll && super.onTouchEvent(event);
    }
}
