/*
 * Draws a selection marker on a fixed 40dp square: a white 11dp ring, filled with the theme colour
 * when the item counts as checked. In countable mode, "checked" means a number other than
 * UNCHECKED has been set, and that number is drawn in white bold text. Otherwise the flag from
 * setChecked decides, and a white tick is drawn. Each setter only stores its value and
 * invalidates, and a disabled view is drawn at half alpha.
 */
package com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvivik.ixvivik.R;

/**
 * 媒介格子右上角的选中标记：白色圆环，选中时填充主题色，
 * 计数模式（countable）下显示选中序号，否则显示对勾。不可用时半透明。
 */
public class CheckView extends View {

    /**
     * 计数模式下“未选中”的序号
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private static final float SIZE = 40;          // 视图边长，dp
    private static final float RADIUS = 11;        // 圆环半径，dp
    private static final float STROKE_WIDTH = 2;   // 圆环线宽，dp

    private final float mDensity;
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCheckPath = new Path();

    private boolean mCountable;
    private boolean mChecked;
    /**
     * Starts unchecked, so a countable view shows an empty ring until a number is set.
     */
    private int mCheckedNum = UNCHECKED;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(STROKE_WIDTH * mDensity);
        mStrokePaint.setColor(0xFFFFFFFF);
        mFillPaint.setColor(ContextCompat.getColor(context, R.color.theme_primary));
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The text size uses scaledDensity, so the number follows the user's font scale, unlike
        // the dp-based sizes.
        mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes an EXACTLY spec regardless of what the parent asks, so the view is always 40dp
        // square, for example 80px at density 2.
        int size = MeasureSpec.makeMeasureSpec((int) (SIZE * mDensity), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    public void setCountable(boolean countable) {
        mCountable = countable;
        invalidate();
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    /**
     * 计数模式下的选中序号，从 1 开始；UNCHECKED 表示未选中
     */
    public void setCheckedNum(int checkedNum) {
        mCheckedNum = checkedNum;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float c = getWidth() / 2f;
        float r = RADIUS * mDensity;
        // Only one state is read: in countable mode setChecked has no effect on drawing, and
        // outside it setCheckedNum has none.
        boolean checked = mCountable ? mCheckedNum != UNCHECKED : mChecked;
        if (checked) {
            canvas.drawCircle(c, c, r, mFillPaint);
            if (mCountable) {
                // ascent is negative and descent positive, so subtracting their half-sum lowers
                // the baseline until the digits are centred vertically on c.
                float baseline = c - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(mCheckedNum), c, baseline, mTextPaint);
            } else {
                // The tick is laid out in units of radius/11, which is 1dp with an 11dp radius. At
                // density 2 (c = 40, u = 2) it runs from (30,40) to (38,48) to (50,32).
                float u = r / 11;
                mCheckPath.reset();
                mCheckPath.moveTo(c - 5 * u, c);
                mCheckPath.lineTo(c - u, c + 4 * u);
                mCheckPath.lineTo(c + 5 * u, c - 4 * u);
                canvas.drawPath(mCheckPath, mStrokePaint);
            }
        }
        // The ring is drawn last so its white edge stays on top of the filled circle.
        canvas.drawCircle(c, c, r, mStrokePaint);
    }
}
