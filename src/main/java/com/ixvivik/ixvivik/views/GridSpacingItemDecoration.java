/*
 * Adds item offsets in a RecyclerView grid so that both the gaps between columns and the gaps
 * between rows equal spacing. The column comes from the adapter position modulo spanCount. Only
 * the first row (includeEdge) or every row after it (without includeEdge) gets a top offset.
 */
package com.ixvivik.ixvivik.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格等间距：列与列、行与行之间都是 spacing（px）；includeEdge 时四周边缘也留 spacing。
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // 每列分到的左右偏移之和相同，列宽因此一致
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30, includeEdge: the columns get left/right of
            // 30/10, 20/20 and 10/30. Each pair adds to 40, and each gap between neighbours is 10
            // + 20 = 30. Without includeEdge they get 0/20, 10/10 and 20/0, which also gives 30
            // between columns.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
