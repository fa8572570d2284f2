/*
 * Converts a dp spacing value to pixels once, then gives every RecyclerView item that pixel gap on
 * all four sides. When includeTopSpace is false, adapter positions 0 and 1 get no top gap.
 */
package com.ixvivik.ixvivik.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.utils.DensityUtils;

public class StaggeredGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean includeTopSpace;


    public StaggeredGridSpacingItemDecoration(int space, boolean includeTopSpace) {
        // The conversion runs once in the constructor through the application context, so the
        // stored value is already in pixels when getItemOffsets runs.
        this.space = DensityUtils.dp2px(App.getInstance().getApplicationContext(), space);
        this.includeTopSpace = includeTopSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    	// If the view has no adapter position, this is RecyclerView.NO_POSITION (-1), which falls
    	// into the else branch and gets a top gap.
    	int position = parent.getChildAdapterPosition(view); // item position
        if (includeTopSpace) {
            outRect.top = space;
            outRect.bottom = space;
            outRect.left = space;
            outRect.right = space;
        } else {
            // Only the top edge changes between the two branches. Neighbouring items both add
            // their own space, so the gap between two items is twice the converted value.
            if (position == 0 || position == 1) { //第一个和第二个没有上边框
                outRect.top = 0;
            } else {
                outRect.top = space;
            }
            outRect.bottom = space;
            outRect.left = space;
            outRect.right = space;
        }
    }
}
