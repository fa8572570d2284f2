/*
 * Replaces how a Glide bitmap target shows its result: each loaded bitmap is wrapped in a
 * RoundedBitmapDrawable set to circular with a 5dp corner radius, and that drawable is put on the
 * ImageView.
 */
package com.ixvivik.ixvivik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

//  圆角 ImageView
public class CircularBitmapImageViewTarget extends BitmapImageViewTarget {
    private Context context;
    private ImageView imageView;

    public CircularBitmapImageViewTarget(ImageView view, Context context) {
        super(view);
        this.context = context;
        this.imageView = view;
    }

    @Override
    protected void setResource(Bitmap resource) {
        // The context's resources give the drawable the display density it uses to scale the
        // bitmap.
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        circularBitmapDrawable.setCornerRadius(DensityUtils.dp2px(context, 5));
        // The drawable goes straight onto the stored view instead of through the parent class's
        // setResource.
        imageView.setImageDrawable(circularBitmapDrawable);
    }
}
