/*
 * Draws a list of extra bitmaps over the image of a zoomable image view, each one shrunk and
 * dimmed or brightened by a random factor and placed at a random spot. setBitmapList picks these
 * values once and keeps them in four lists parallel to the bitmap list. onDraw paints each
 * rescaled bitmap through a color filter at its stored rects, so the layout stays the same across
 * redraws. Positions use the size from onSizeChanged, so bitmaps should be set after the view is
 * sized. Touches go to the view's own GestureDetector, which forwards taps to overridable methods
 * and an optional listener.
 */
package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixvivik.ixvivik.utils.BitmapUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

public class PhantomImageView extends ImageViewTouchBase {
    private final static String TAG = "PhantomImageView";

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mSingleTapListener != null) {
                isReDraw = true;
                mSingleTapListener.onSingleTapConfirmed();
            }
            return PhantomImageView.this.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return PhantomImageView.this.onSingleTapUp(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return PhantomImageView.this.onDown(e);
        }
    }

    private OnImageViewTouchSingleTapListener mSingleTapListener;
    protected GestureDetector mGestureDetector;
    protected GestureDetector.OnGestureListener mGestureListener;
    private boolean isReDraw;
    private int width;
    private int height;
    private int phantomType = 1;
    private int bitmapCount = 0;
    private float scale = 1.0f;
    private float lightness = 1.0f;
    private Paint paint;
    private List<Bitmap> bitmapList;
    private List<Rect> srcRectList;
    private List<Rect> desRectList;
    private List<Float> scaleList;
    private List<Float> lightnessList;

    public PhantomImageView(Context context) {
        super(context);
    }

    public PhantomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhantomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGestureListener = getGestureListener();
        // Subclasses can supply another listener by overriding getGestureListener.
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmapList != null) {
            // Recounted from the list on every draw, so a value from setBitmapCount does not
            // persist here.
            bitmapCount = bitmapList.size();

            for (int i = 0; i < bitmapCount; i++) {
                // Rescales the original bitmap with its stored scale each time, the same call the
                // rects were computed from.
                Bitmap bitmap = BitmapUtils.scaleBitmap(bitmapList.get(i), scaleList.get(i));

                ColorMatrix colorMatrixL = new ColorMatrix();
                // Multiplies red, green and blue by the stored lightness and keeps alpha; for
                // example, 0.8 turns a channel of 200 into 160, while 1.1 brightens it.
                colorMatrixL.setScale(lightnessList.get(i), lightnessList.get(i), lightnessList.get(i), 1);
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.postConcat(colorMatrixL);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

                if (bitmap != null) {
                    // These random values only feed the log line below; the draw uses the rects
                    // fixed in setBitmapList.
                    int bW = (int) (bitmap.getWidth() - Math.random() * 10);
                    int bH = (int) (bitmap.getHeight() - Math.random() * 10);
                    int x = (int) (Math.random() * (width - bW));
                    int y = (int) (Math.random() * (height - bH));
                    Log.i(TAG, "onDraw: i=" + i + "\nx=" + x + "\ny=" + y + "\nbW=" + bW + "\nbH=" + bH + "\nlightness=" + lightness + "\nscale=" + scale);
                    // The source rect takes the top-left bW by bH pixels of the scaled bitmap, and
                    // the destination rect has the same size, so nothing is stretched.
                    canvas.drawBitmap(bitmap, srcRectList.get(i), desRectList.get(i), paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        Log.i("PhantomImageView2", "width=" + w + "\nheight=" + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Every event is consumed here and handed only to this detector, not to the base class's
        // touch handling.
        return true;
    }

    protected GestureDetector.OnGestureListener getGestureListener() {
        return new GestureListener();
    }

    public boolean onDown(MotionEvent e) {
        return true;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        mSingleTapListener = listener;
    }

    /**
     * Overwritten with the list size by setBitmapList and by each onDraw.
     */
    public void setBitmapCount(int bitmapCount) {
        this.bitmapCount = bitmapCount;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setBitmapList(List<Bitmap> bitmapList) {
        this.bitmapList = bitmapList;
        if (bitmapList != null) {
            bitmapCount = bitmapList.size();
            srcRectList = new ArrayList<>();
            desRectList = new ArrayList<>();
            scaleList = new ArrayList<>();
            lightnessList = new ArrayList<>();
            for (int i = 0; i < bitmapCount; i++) {
                Bitmap bitmap = bitmapList.get(i);

                // Scale and lightness are both derived from the same random value
                float tempScale = (float) Math.random();
                // Maps the random value into [0.5, 1): 0.3 becomes 0.8, and 0.7 stays 0.7.
                scale = tempScale < 0.5f ? tempScale + 0.5f : tempScale;
                float tempLightness = tempScale;
                // Gives [0.6, 1.2): 0.3 becomes 0.9, 0.55 becomes 1.15 and brightens, and 0.7
                // stays 0.7.
                lightness = tempLightness < 0.6f ? tempLightness + 0.6f : tempLightness;
                Bitmap newBitmap = BitmapUtils.scaleBitmap(bitmap, scale);

                // A bitmap whose scaled copy is null adds empty rects, so the four lists keep one
                // entry per bitmap.
                if (newBitmap != null) {
                    // Trims up to 10 pixels off each side length; a scaled bitmap 160 pixels wide
                    // yields a bW from 150 to 160.
                    int bW = (int) (newBitmap.getWidth() - Math.random() * 10);
                    int bH = (int) (newBitmap.getHeight() - Math.random() * 10);
                    // x falls in [0, width - bW); with width 1080 and bW 156 that is 0 to 923, but
                    // before the view is sized width is 0 and x comes out negative.
                    int x = (int) (Math.random() * (width - bW));
                    int y = (int) (Math.random() * (height - bH));
                    Log.i(TAG, "i=" + i + "\nx=" + x + "\ny=" + y + "\nbW=" + bW + "\nbH=" + bH);
                    scaleList.add(scale);
                    lightnessList.add(lightness);
                    // Rects are stored in list order, so index i matches bitmapList, scaleList and
                    // lightnessList.
                    srcRectList.add(new Rect(0, 0, bW, bH));
                    desRectList.add(new Rect(x, y, x + bW, y + bH));
                } else {
                    scaleList.add(scale);
                    lightnessList.add(lightness);
                    srcRectList.add(new Rect());
                    desRectList.add(new Rect());
                }
            }
        }
        // Redraws even when the list is null; onDraw then skips the overlay entirely.
        invalidate();
    }

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    public void setPhantomType(int phantomType) {
        this.phantomType = phantomType;
    }
}
