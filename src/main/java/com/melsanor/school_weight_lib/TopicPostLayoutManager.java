package com.melsanor.school_weight_lib;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Lays out a post card's thumbnails three to a row, without scrolling of its own (the list it
 * sits in scrolls).
 */
public class TopicPostLayoutManager extends GridLayoutManager {

    public TopicPostLayoutManager(Context context) {
        super(context, 3);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
