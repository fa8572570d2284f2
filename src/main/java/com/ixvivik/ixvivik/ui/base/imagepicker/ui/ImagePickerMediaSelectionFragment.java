/*
 * Gives the picker its own fragment class for the album grid and leaves the local grid's behavior
 * unchanged.
 */
package com.ixvivik.ixvivik.ui.base.imagepicker.ui;

import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;
import com.ixvivik.ixvivik.ui.local.albums.LocalAlbumMediaSelectionFragment;

/**
 * 图片选择器中一个相册的媒介网格，与图库页的网格相同（SelectionProvider 也由其继承）
 */
public class ImagePickerMediaSelectionFragment extends LocalAlbumMediaSelectionFragment {

    public static ImagePickerMediaSelectionFragment newInstance(Album album) {
        ImagePickerMediaSelectionFragment fragment = new ImagePickerMediaSelectionFragment();
        // A parent fragment is built only to copy its argument bundle, so the album is packed
        // exactly as the parent factory does.
        fragment.setArguments(LocalAlbumMediaSelectionFragment.newInstance(album).getArguments());
        return fragment;
    }
}
