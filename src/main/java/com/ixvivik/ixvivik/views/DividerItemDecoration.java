/*
 * Draws a divider drawable between the children of a RecyclerView list and reserves room for it.
 * The constructor loads either the default drawable or a given resource and checks the
 * orientation. getItemOffsets adds the drawable's intrinsic height below each item, or its width
 * to the right, and onDraw paints into that space. A vertical list gets horizontal lines, and a
 * horizontal list gets vertical lines.
 */
package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mOrientation;
    // 分割线为横向
    private static final int HORIZONTAL_LIST = RecyclerView.HORIZONTAL;
    // 分割线为竖向
    public static final int VERTICAL_LIST = RecyclerView.VERTICAL;
    private Context mContext;

    public DividerItemDecoration(Context context, int orientation) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.shape_item_divider_dark);
        setOrientation(orientation);
        this.mContext = context;
    }
    public DividerItemDecoration(Context context, int orientation, int dividerId) {
        mDivider = ContextCompat.getDrawable(context, dividerId);
        setOrientation(orientation);
        this.mContext = context;
    }

    /**
     * 设置分割线方向
     */
    private void setOrientation(int orientation) {
        // Only RecyclerView's HORIZONTAL and VERTICAL values pass; anything else throws, so a bad
        // orientation fails at construction rather than at draw time.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Every orientation other than vertical takes the horizontal path, and setOrientation
        // allows only HORIZONTAL there.
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    /**
     * 绘制横向 item 分割线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        // Stops one short, so no line is drawn after the last visible child: five children on
        // screen give four lines.
        for (int i = 0; i < childCount-1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView
                    .LayoutParams) child.getLayoutParams();
            // The line starts just below the child's bottom margin and is as tall as the drawable:
            // a child ending at 200 with an 8 px margin and a 2 px drawable gets a line from 208
            // to 210, spanning the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    /**
     * 绘制纵向 item 分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount-1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView
                    .LayoutParams) child.getLayoutParams();
            // Mirrors the vertical case on the other axis: the line starts right of the child's
            // right margin and is the drawable's intrinsic width wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            // Space is reserved for every item, the last one included, though onDraw draws no line
            // after the last visible child.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

}
