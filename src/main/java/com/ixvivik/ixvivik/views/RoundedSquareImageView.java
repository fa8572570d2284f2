/*
 * Image view forced to a square whose drawing is clipped to a rounded rectangle. onSizeChanged
 * rebuilds the clip path for the new size, and onDraw clips before the image is drawn.
 */
package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvivik.ixvivik.utils.DensityUtils;

/**
 * 圆角（6dp）正方形图片：高度等于宽度。
 */
public class RoundedSquareImageView extends AppCompatImageView {
    private final Path mClipPath = new Path();
    private final float mRadius;

    public RoundedSquareImageView(Context context) {
        this(context, null);
    }

    public RoundedSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = DensityUtils.dp2px(context, 6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the height resolve the same way as the
        // width, giving a square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        // The clip path depends on the view size, so it is rebuilt whenever the size changes
        // rather than in onDraw.
        mClipPath.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // save/restore limits the clip to this view's own drawing.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
