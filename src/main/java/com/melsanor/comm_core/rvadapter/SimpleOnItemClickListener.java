package com.melsanor.comm_core.rvadapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Item taps of a CommonAdapter: the RecyclerView, the item view, its data and position.
 */
public class SimpleOnItemClickListener<T> {

    public void onItemClick(ViewGroup parent, View view, T t, int position) {
    }
}
