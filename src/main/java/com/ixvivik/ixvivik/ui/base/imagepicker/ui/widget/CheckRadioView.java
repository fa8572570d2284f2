/*
 * Draws a round radio marker in the theme primary colour. The outline ring is always drawn, and a
 * filled dot of half the ring's radius is added when checked. The default size is 20dp, and
 * setChecked only stores the flag and requests a redraw.
 */
package com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvivik.ixvivik.R;

/**
 * “原图”选项前的单选圆点：主题色圆环，选中时中间加实心圆点。
 */
public class CheckRadioView extends View {

    private static final float DEFAULT_SIZE = 20; // dp

    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;

    public CheckRadioView(Context context) {
        this(context, null);
    }

    public CheckRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(ContextCompat.getColor(context, R.color.theme_primary));
        // The stroke is 1.5dp converted to pixels, for example 3px at density 2.
        mPaint.setStrokeWidth(1.5f * mDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE * mDensity);
        // resolveSize keeps the 20dp default unless the parent imposes an exact size or a smaller
        // maximum.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the full stroke width keeps the ring inside the view, since half of the
        // stroke lies outside the path. Example: a 40px view with a 3px stroke gives r = 17 and a
        // dot radius of 8.5.
        float r = Math.min(cx, cy) - mPaint.getStrokeWidth();
        // The style is reset on every draw because the checked branch leaves the paint set to
        // FILL.
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, r, mPaint);
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, r / 2, mPaint);
        }
    }
}
