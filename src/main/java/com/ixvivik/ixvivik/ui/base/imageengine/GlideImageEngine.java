/*
 * Loads media into ImageViews through Glide for the ImageEngine contract. The two thumbnail
 * methods decode as a bitmap, resize to the requested size, center-crop and show the placeholder
 * while loading. The two full-image methods fit-center at high priority; one lets Glide pick the
 * decoded type and the other forces GIF decoding.
 */
package com.ixvivik.ixvivik.ui.base.imageengine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link ImageEngine} implementation using Glide.
 */

public class GlideImageEngine implements ImageEngine {

    @Override
    public void loadThumbnail(
            Context context, Uri uri, ImageView imageView, int resizeX, int resizeY, Drawable placeholder) {
        // Glide.with(context) ties the request to the lifecycle of the component behind context,
        // so the load stops when that component is destroyed.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, Uri uri, ImageView imageView, int resizeX, int resizeY, Drawable placeholder) {
        // Same chain as loadThumbnail; asBitmap means an animated GIF shows here as a still frame,
        // not an animation.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, Uri uri, ImageView imageView, int resizeX, int resizeY) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, Uri uri, ImageView imageView, int resizeX, int resizeY) {
        // asGif makes Glide decode the source as an animated GIF, so the view plays it.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }

    /**
     * Reported true because loadGifImage plays GIFs through asGif.
     */
    @Override
    public boolean supportAnimatedGif() {
        return true;
    }

}
