/*
 * A clickable text span that draws with fixed text and background colors and no underline, and
 * passes clicks to the subclass through onSpanClick.
 */
package com.ixvivik.ixvivik.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字片段：无下划线，文字与背景用给定颜色。点击交给 onSpanClick。
 * 页面用的是 LinkMovementMethod，它不报告按下状态，所以按下时的两个颜色不起作用。
 */
public abstract class QMUITouchableSpan extends ClickableSpan {
    private final int mNormalTextColor;
    private final int mNormalBgColor;

    public QMUITouchableSpan(int normalTextColor, int pressedTextColor, int normalBgColor, int pressedBgColor) {
        mNormalTextColor = normalTextColor;
        mNormalBgColor = normalBgColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public final void onClick(View widget) {
        onSpanClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mNormalTextColor);
        // bgColor is the TextPaint field that text drawing uses to fill behind this span.
        ds.bgColor = mNormalBgColor;
        ds.setUnderlineText(false);
    }
}
