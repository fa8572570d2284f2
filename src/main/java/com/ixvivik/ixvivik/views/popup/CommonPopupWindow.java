/*
 * Builds a focusable PopupWindow from a layout resource through Builder. create() inflates the
 * layout, lets the listener wire up its child views, measures the view, and turns any WRAP_CONTENT
 * size into the measured pixel size. Other sizes are passed to PopupWindow as given.
 */
package com.ixvivik.ixvivik.views.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 由布局生成的弹出菜单。内容在 create() 时就量好尺寸，所以显示前 getWidth()/getHeight() 即为实际像素，
 * 调用方可据此定位；点外部或返回键关闭。
 */
public class CommonPopupWindow extends PopupWindow {

    public interface ViewInterface {
        /**
         * 布局 layoutResId 填充后回调，用于设置其中各 view 的监听
         */
        void getChildView(View view, int layoutResId);
    }

    private CommonPopupWindow(View contentView, int width, int height) {
        // The final true makes the window focusable, which lets the back key dismiss it.
        super(contentView, width, height, true);
        // A transparent ColorDrawable background, together with outside touchability, lets touches
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        /**
         * 像素值，或 ViewGroup.LayoutParams.WRAP_CONTENT(-2) / MATCH_PARENT(-1)
         */
        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            // Inflated with a null root, so the root element's own layout_width and layout_height
            // are not applied as layout params.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            if (listener != null) {
                // The listener runs before measurement, so any text or visibility it sets is
                // included in the measured size.
                listener.getChildView(view, layoutResId);
            }
            // Example: setWidthAndHeight(600, WRAP_CONTENT) measures the width at exactly 600 and
            // the height unconstrained, and the popup becomes 600 wide by the measured height.
            view.measure(measureSpec(width), measureSpec(height));
            return new CommonPopupWindow(view,
                    width == ViewGroup.LayoutParams.WRAP_CONTENT ? view.getMeasuredWidth() : width,
                    height == ViewGroup.LayoutParams.WRAP_CONTENT ? view.getMeasuredHeight() : height);
        }

        private static int measureSpec(int size) {
            // Negative values, meaning WRAP_CONTENT or MATCH_PARENT, are measured UNSPECIFIED.
            // MATCH_PARENT is still passed on to PopupWindow as -1.
            return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
    }
}
