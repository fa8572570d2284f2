/*
 * Draws an image that can be blurred through a Glide transformation and dimmed with a black
 * overlay. enableGaussBlur only returns RequestOptions, which the caller passes to its own Glide
 * request. The blur then runs in Glide's pipeline: a center crop, a downscale, three horizontal
 * and vertical box-blur passes on the pixel array, and a write back into a mutable bitmap.
 * showMask sets a flag that onDraw reads, and once set it is never cleared here.
 */
package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 页头背景图：可对图片做高斯模糊（enableGaussBlur 给 Glide 的选项），可盖一层半透明黑色蒙层（showMask），
 * 让上面的白色文字看得清。
 */
public class MaskImageView extends AppCompatImageView {
    /**
     * ARGB black with alpha 0x66, about 40% opacity, so the image still shows through.
     */
    private static final int MASK_COLOR = 0x66000000;
    private boolean mShowMask;

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Glide 选项：居中裁剪后模糊
     */
    public RequestOptions enableGaussBlur() {
        // Each call returns a new transformation. Because equals and the cache keys treat every
        // instance as the same, Glide can reuse cached results across calls.
        return new RequestOptions().transform(new BlurTransformation());
    }

    public void showMask() {
        mShowMask = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The overlay is drawn after super.onDraw, so it sits on top of the image.
        super.onDraw(canvas);
        if (mShowMask) {
            canvas.drawColor(MASK_COLOR);
        }
    }

    /**
     * 先按目标尺寸居中裁剪，再缩小到 1/SAMPLE 做三遍盒式模糊（近似高斯），显示时再放大，放大本身也起柔化作用。
     */
    private static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "com.ixvivik.ixvivik.views.MaskImageView.BlurTransformation";
        private static final int SAMPLE = 4;
        private static final int RADIUS = 6;

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Cropping first makes the blur work on exactly the target aspect ratio instead of the
            // whole source.
            Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            // Example: a 400x300 crop becomes 100x75. Math.max keeps a 1-pixel floor so very small
            // crops still give a valid bitmap.
            int w = Math.max(1, cropped.getWidth() / SAMPLE);
            int h = Math.max(1, cropped.getHeight() / SAMPLE);
            Bitmap small = Bitmap.createScaledBitmap(cropped, w, h, true);
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int pass = 0; pass < 3; pass++) {
                // A horizontal pass treats each row as a line of w pixels with step 1, and the
                // next row starts w further on. A vertical pass treats each column as a line of h
                // pixels with step w, and the next column starts 1 further on.
                boxBlur(pixels, w, h, 1, w);   // 水平
                boxBlur(pixels, h, w, w, 1);   // 垂直
            }
            // setPixels needs a mutable bitmap. createScaledBitmap can return the source itself
            // when the size does not change, and writing into it would alter cropped, so in that
            // case, or when the bitmap is immutable, a mutable ARGB_8888 copy is taken.
            Bitmap result = small.isMutable() && small != cropped ? small : small.copy(Bitmap.Config.ARGB_8888, true);
            result.setPixels(pixels, 0, w, 0, 0, w, h);
            return result;
        }

        /**
         * 沿一个方向的滑动窗口平均：每条线 length 个像素，线内相邻像素相距 step，相邻两条线相距 lineStep。
         */
        private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep) {
            int[] line = new int[length];
            // With RADIUS 6 each output pixel averages 13 samples.
            int window = RADIUS * 2 + 1;
            for (int l = 0; l < lines; l++) {
                int base = l * lineStep;
                for (int i = 0; i < length; i++) {
                    // The line is copied out first because the loop below overwrites pixels in
                    // place while it still needs the old values to slide the window.
                    line[i] = pixels[base + i * step];
                }
                int a = 0, r = 0, g = 0, b = 0;
                // Fills the first window, centred on index 0. Indices outside the line are clamped
                // to the edge pixels, so the edges repeat rather than fading to transparent.
                for (int i = -RADIUS; i <= RADIUS; i++) {
                    int c = line[Math.min(Math.max(i, 0), length - 1)];
                    // Alpha uses >>> so the top byte reads as 0 to 255 rather than as a negative
                    // value.
                    a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                }
                for (int i = 0; i < length; i++) {
                    // Writes the current average, then slides the window one step: it drops the
                    // pixel at i - RADIUS and adds the one at i + RADIUS + 1, both clamped to the
                    // line.
                    pixels[base + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                    int out = line[Math.max(i - RADIUS, 0)];
                    int in = line[Math.min(i + RADIUS + 1, length - 1)];
                    a += (in >>> 24) - (out >>> 24);
                    r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                    g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                    b += (in & 0xFF) - (out & 0xFF);
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            // Every BlurTransformation is equal to every other, which is correct only while
            // instances carry no per-instance settings.
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The disk cache key holds only ID and not SAMPLE or RADIUS, so a cached blur stays
            // keyed the same if those constants change.
            messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        }
    }
}
