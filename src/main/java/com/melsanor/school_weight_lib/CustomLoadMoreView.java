package com.melsanor.school_weight_lib;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.melsanor.school_speech.R;

/**
 * The load-more row of the app's lists: a spinner while loading, "tap to retry" after a failure and
 * a line once everything is shown.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
