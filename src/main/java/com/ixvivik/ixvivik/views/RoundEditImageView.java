/*
 * Avatar cropper that keeps an image matrix so the picture always covers a centred circle.
 * onSizeChanged derives the circle radius and mask path, and it and setImageBitmap both reset the
 * matrix. Drags and pinches post translations or scales onto mMatrix, and every change goes
 * through applyMatrix, which clamps the image back over the circle's bounding square before
 * applying it. extractBitmap redraws the drawable through the same matrix onto a square canvas.
 */
package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvivik.ixvivik.utils.DensityUtils;

/**
 * 头像裁剪：图片可拖动、双指缩放，始终铺满中间的圆形取景框；extractBitmap 取出框内的图像。
 */
public class RoundEditImageView extends AppCompatImageView {
    /**
     * Upper zoom limit as a multiple of mMinScale, the scale at which the image just covers the
     * circle.
     */
    private static final float MAX_SCALE_TIMES = 5f;

    private final Matrix mMatrix = new Matrix();
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();
    private final ScaleGestureDetector mScaleDetector;
    private final int mMargin;
    private float mRadius;
    private float mMinScale;
    private float mLastX;
    private float mLastY;

    public RoundEditImageView(Context context) {
        this(context, null);
    }

    public RoundEditImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mMargin = DensityUtils.dp2px(context, 16);
        mMaskPaint.setColor(0x99000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        // EVEN_ODD makes the circle added inside the full rectangle a hole, so the dark mask
        // covers everything except the circle.
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Clamps the gesture factor so the resulting scale stays between mMinScale and
                // five times it. Example: mMinScale 0.5 and current scale 2.0 give an upper factor
                // of 0.5 * 5 / 2 = 1.25, so a gesture factor of 1.5 is cut to 1.25 and the scale
                // ends at 2.5.
                float factor = Math.max(mMinScale / scale, Math.min(detector.getScaleFactor(), mMinScale * MAX_SCALE_TIMES / scale));
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap restarts at the fitting scale, centred.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080x1920 view with a 48 px margin gives a radius of 540 - 48 = 492.
        mRadius = Math.min(w, h) / 2f - mMargin;
        mMaskPath.reset();
        mMaskPath.addRect(0, 0, w, h, Path.Direction.CW);
        mMaskPath.addCircle(w / 2f, h / 2f, mRadius, Path.Direction.CW);
        // The circle moved, so the fit scale and the centring must be computed again.
        resetMatrix();
    }

    /**
     * 初始：图片以刚好铺满圆框的比例居中
     */
    private void resetMatrix() {
        Drawable d = getDrawable();
        // Nothing can be computed before layout has produced a positive radius or while the
        // drawable has no intrinsic size. The next onSizeChanged or setImageBitmap runs this
        // again.
        if (d == null || mRadius <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio makes the shorter image side span the diameter. Example: a 1000x500
        // image with radius 300 gives max(0.6, 1.2) = 1.2, so the image becomes 1200x600.
        mMinScale = Math.max(2 * mRadius / d.getIntrinsicWidth(), 2 * mRadius / d.getIntrinsicHeight());
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * mMinScale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * mMinScale) / 2f);
        applyMatrix();
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Reading MSCALE_X alone works because only uniform scales and translations are ever
        // posted, so X and Y scale stay equal.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 把图片拉回到完全覆盖圆框的位置后生效
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float left = getWidth() / 2f - mRadius;
        float top = getHeight() / 2f - mRadius;
        float right = left + 2 * mRadius;
        float bottom = top + 2 * mRadius;
        // Since the scale never drops below mMinScale, the image is at least as large as the
        // square, so at most one side per axis can leave a gap. Shifting by that gap closes it.
        float dx = rect.left > left ? left - rect.left : (rect.right < right ? right - rect.right : 0);
        float dy = rect.top > top ? top - rect.top : (rect.bottom < bottom ? bottom - rect.bottom : 0);
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current pinch.
        mScaleDetector.onTouchEvent(event);
        // On ACTION_POINTER_UP of pointer 0 the position is taken from index 1. In every other
        // case index 0 is used.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Single-finger moves pan the image only while no pinch is active, so a pinch does
                // not also drag it.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    applyMatrix();
                }
                // fall through: 记下位置
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起的若是第一根手指，以剩下的那根为准，免得图片跳动
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask and border are drawn over the image, so the image must come from super.onDraw
        // first.
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mBorderPaint);
    }

    /**
     * 取出圆框（外接正方形）内的图像，缩放为 size x size。没有图片时返回 null。
     */
    public Bitmap extractBitmap(Context context, int size) {
        Drawable d = getDrawable();
        if (d == null || mRadius <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Maps the circle's bounding square onto the output. Example: size 200 and radius 400 give
        // a scale of 0.25. The translate moves the square's top-left corner to the origin before
        // the image matrix is applied.
        float scale = size / (2 * mRadius);
        canvas.scale(scale, scale);
        canvas.translate(-(getWidth() / 2f - mRadius), -(getHeight() / 2f - mRadius));
        canvas.concat(mMatrix);
        d.draw(canvas);
        return bitmap;
    }
}
