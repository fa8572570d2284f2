/*
 * Reuses the image picker's media grid unchanged for the gallery page, passing the context, the
 * selected-media collection and the RecyclerView straight to the parent constructor.
 */
package com.ixvivik.ixvivik.ui.local.albums;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectedMediaCollection;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.adapter.ImagePickerAlbumMediaAdapter;

/**
 * 图库页的媒介网格，与图片选择器的网格相同（监听接口也由其继承）
 */
public class LocalAlbumMediaAdapter extends ImagePickerAlbumMediaAdapter {

    public LocalAlbumMediaAdapter(Context context, SelectedMediaCollection selectedCollection, RecyclerView recyclerView) {
        super(context, selectedCollection, recyclerView);
    }
}
