package com.melsanor.school_weight_lib;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even gaps for a grid of spanCount columns: the row's horizontal space is shared out as
 * spanCount + 1 equal gaps (both edges and between the columns), and the same gap goes below
 * each item.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;

    public GridSpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = space / (spanCount + 1);
        int column = parent.getChildAdapterPosition(view) % spanCount;
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // Header, footer and load-more rows span the full width and get no side gaps.
            if (params.isFullSpan()) {
                return;
            }
            column = params.getSpanIndex();
        }
        // Each item takes its share of the gaps so all columns stay equally wide.
        outRect.left = gap - column * gap / spanCount;
        outRect.right = (column + 1) * gap / spanCount;
        outRect.bottom = gap;
    }
}
