/*
 * Pages a list of ready-made fragments in a ViewPager, one page per list entry in list order.
 */
package com.melsanor.comm_core.weight.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied.
     */
    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of a NullPointerException; getItem indexes the list
        // directly.
        return fragments == null? 0: fragments.size();
    }
}
