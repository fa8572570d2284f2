/*
 * A custom View drawn over the camera preview. It paints a centred square frame at 5/8 of the
 * shorter side, a dim mask around it, a thin border, corner marks, and a laser line that steps
 * down the frame and wraps to the top. The frame is computed in onSizeChanged and exposed through
 * getFrameRect, which CaptureHelper scales into preview coordinates for cropping. Each onDraw
 * schedules a redraw of just the frame area 20 ms later, so the laser keeps moving for as long as
 * the view is drawn.
 */
package com.ixvivik.ixvivik.vender.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivik.ixvivik.utils.DensityUtils;

/**
 * 盖在相机预览上的取景框：框外半透明遮罩、白色边框、四角、上下移动的扫描线。
 * 扫码只识别框内的部分（CaptureHelper 按 getFrameRect() 裁剪）。
 */
public class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0x80FFFFFF;
    private static final int CORNER_COLOR = 0xFF1E88E5;
    private static final int LASER_COLOR = 0xCC1E88E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    private final int laserHeight;
    private final int laserStep;
    /**
     * Null until the first onSizeChanged; onDraw draws nothing before then.
     */
    private Rect frame;
    private int laserTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerLength = DensityUtils.dp2px(context, 16);
        cornerWidth = DensityUtils.dp2px(context, 3);
        laserHeight = DensityUtils.dp2px(context, 2);
        laserStep = DensityUtils.dp2px(context, 2);
    }

    /**
     * 取景框在本 view 中的位置；尚未布局时为 null
     */
    public Rect getFrameRect() {
        return frame;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080x1920 view gives size 675, left 202 and top 622, so the frame is
        // (202,622)-(877,1297).
        int size = Math.min(w, h) * 5 / 8;
        int left = (w - size) / 2;
        int top = (h - size) / 2;
        frame = new Rect(left, top, left + size, top + size);
        // The laser restarts at the top edge whenever the size changes.
        laserTop = top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        // Four non-overlapping strips cover everything outside the frame: a full-width band above,
        // the left and right sides beside the frame, and a full-width band below.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        // Each edge is a 1px rect drawn just inside the frame bounds.
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 1, paint);
        canvas.drawRect(frame.left, frame.bottom - 1, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + 1, frame.bottom, paint);
        canvas.drawRect(frame.right - 1, frame.top, frame.right, frame.bottom, paint);

        paint.setColor(CORNER_COLOR);
        // Each pass draws the horizontal bars for one top and one bottom corner. The loop below
        // adds the vertical bars, forming L shapes at all four corners.
        for (int x : new int[]{frame.left, frame.right - cornerLength}) {
            canvas.drawRect(x, frame.top, x + cornerLength, frame.top + cornerWidth, paint);
            canvas.drawRect(x, frame.bottom - cornerWidth, x + cornerLength, frame.bottom, paint);
        }
        for (int y : new int[]{frame.top, frame.bottom - cornerLength}) {
            canvas.drawRect(frame.left, y, frame.left + cornerWidth, y + cornerLength, paint);
            canvas.drawRect(frame.right - cornerWidth, y, frame.right, y + cornerLength, paint);
        }

        paint.setColor(LASER_COLOR);
        // The laser is inset by cornerWidth so it does not paint over the vertical corner bars.
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + laserHeight, paint);
        laserTop += laserStep;
        // Wraps back to the top once the next line would cross the bottom edge.
        if (laserTop + laserHeight > frame.bottom) {
            laserTop = frame.top;
        }
        // Invalidates only the frame rect, because the mask outside it never changes.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
