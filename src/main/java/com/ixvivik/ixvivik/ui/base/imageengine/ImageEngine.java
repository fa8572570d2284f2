/*
 * Declares how the picker asks for media to be drawn: thumbnails with a placeholder, full images,
 * their GIF variants, and whether the engine can animate GIFs. GlideImageEngine is one
 * implementation.
 */
package com.ixvivik.ixvivik.ui.base.imageengine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadThumbnail(Context context, Uri uri, ImageView imageView, int resizeX, int resizeY, Drawable placeholder);

    void loadGifThumbnail(Context context, Uri uri, ImageView imageView, int resizeX, int resizeY, Drawable placeholder);

    void loadImage(Context context, Uri uri, ImageView imageView, int resizeX, int resizeY);

    void loadGifImage(Context context, Uri uri, ImageView imageView, int resizeX, int resizeY);

    boolean supportAnimatedGif();
}
