/*
 * Reuses the local album preview screen and changes only where selections are stored: it reads
 * them from the picker's main activity.
 */
package com.ixvivik.ixvivik.ui.base.imagepicker.ui;

import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectedMediaCollection;
import com.ixvivik.ixvivik.ui.local.albums.LocalAlbumPreviewActivity;

/**
 * 图片选择器中逐张预览一个相册，选中项记在选择器主界面的已选集合里
 */
public class ImagePickerAlbumPreviewActivity extends LocalAlbumPreviewActivity {

    @Override
    protected SelectedMediaCollection provideSelectedCollection() {
        return ImagePickerAlbumMediaActivity.getInstance().getSelectedCollection();
    }
}
