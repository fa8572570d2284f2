/*
 * A Picasso Transformation that cuts a centred square out of the source and paints it as a circle
 * through a BitmapShader. When borderWidth is positive it adds a white ring inside the edge. The
 * key includes the border width, so Picasso caches each border variant apart.
 */
package com.ixvivik.ixvivik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso 圆形裁剪，可加白色描边（宽度 px，0 为无描边）。
 */
public class PicassoCircleTransformation implements Transformation {
    private final int borderWidth;

    public PicassoCircleTransformation(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Example: a 300x200 source gives size 200, x = 50 and y = 0, trimming 50px from the left
        // and right.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can hand back the source itself when it is already square. Only a distinct
        // copy lets the source be recycled here; otherwise the source is recycled below as
        // squared.
        if (squared != source) {
            source.recycle();
        }

        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP is used because the shader exactly covers the size x size bitmap and the circle
        // never reaches past it.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            border.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the radius r - borderWidth/2 keeps the whole
            // ring inside the bitmap's edge.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        squared.recycle();
        return circle;
    }

    @Override
    public String key() {
        // The key must differ for each borderWidth, or Picasso would reuse a cached result drawn
        // with another border.
        return "circle(border=" + borderWidth + ")";
    }
}
