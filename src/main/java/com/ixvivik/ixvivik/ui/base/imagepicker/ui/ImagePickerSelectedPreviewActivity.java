/*
 * Reuses the local preview of selected items and points its selection storage at the collection of
 * the picker's main activity.
 */
package com.ixvivik.ixvivik.ui.base.imagepicker.ui;

import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectedMediaCollection;
import com.ixvivik.ixvivik.ui.local.albums.LocalSelectedPreviewActivity;

/**
 * 图片选择器中预览已选的图片，选中项记在选择器主界面的已选集合里
 */
public class ImagePickerSelectedPreviewActivity extends LocalSelectedPreviewActivity {

    @Override
    protected SelectedMediaCollection provideSelectedCollection() {
        return ImagePickerAlbumMediaActivity.getInstance().getSelectedCollection();
    }
}
