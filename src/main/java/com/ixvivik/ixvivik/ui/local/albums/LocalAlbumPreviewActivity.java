/*
 * Full-screen pager preview of the media in one album, opened at a chosen item. onCreate starts an
 * album loader and sets the check view from the selection state of the starting item.
 * onAlbumMediaLoad copies the cursor rows into the pager adapter and, on the first non-empty load
 * only, jumps to the starting item. The title shows the one-based page number against the album's
 * count.
 */
package com.ixvivik.ixvivik.ui.local.albums;

import android.database.Cursor;
import android.os.Bundle;

import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Media;
import com.ixvivik.ixvivik.data.storage.mediastore.loader.AlbumMediaLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumPreviewActivity extends LocalBasePreviewActivity implements AlbumMediaLoaderManager.AlbumMediaCallbacks {

    public static final String EXTRA_ALBUM = "extra_album";
    public static final String EXTRA_MEDIA = "extra_media";
    private Album mAlbum;
    private AlbumMediaLoaderManager mAlbumMediaLoaderManager = new AlbumMediaLoaderManager();
    /**
     * Set by the first non-empty load, so later loads keep the user's current page.
     */
    private boolean mIsAlreadySetPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAlbumMediaLoaderManager.onCreate(this, this);
        mAlbum = getIntent().getParcelableExtra(EXTRA_ALBUM);
        mAlbumMediaLoaderManager.loadMedia(mAlbum);

        Media media = getIntent().getParcelableExtra(EXTRA_MEDIA);
        // In countable mode the check view shows the item's selection number; otherwise it shows
        // only a checked flag.
        if (mSpec.countable) {
            mCheckView.setCheckedNum(mSelectedCollection.checkedNumOf(media));
        } else {
            mCheckView.setChecked(mSelectedCollection.isSelected(media));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mAlbumMediaLoaderManager.onDestroy();
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        List<Media> mediaList = new ArrayList<>();
        // Reads from the cursor's current position to its end and turns each row into a Media.
        while (cursor.moveToNext()) {
            mediaList.add(Media.valueOf(cursor));
        }

        // An empty load leaves the pager untouched and does not use up the first-load jump.
        if (mediaList.isEmpty()) {
            return;
        }

        LocalPreviewPagerAdapter adapter = (LocalPreviewPagerAdapter) mPager.getAdapter();
        adapter.addAll(mediaList);
        adapter.notifyDataSetChanged();
        if (!mIsAlreadySetPosition) {
            // Jump to the initially selected media only on the first load
            mIsAlreadySetPosition = true;
            int selectedIndex = mediaList.indexOf((Media) getIntent().getParcelableExtra(EXTRA_MEDIA));
            mPager.setCurrentItem(selectedIndex, false);
            mPreviousPos = selectedIndex;
            // Converts to one-based numbering for display, so index 4 in a 20-item album shows
            // 5/20.
            updateTitle(selectedIndex + 1);
        }
    }

    @Override
    public void onAlbumMediaReset() {

    }

    private void updateTitle(int item) {
        mTvTitle.setText(item + "/" + mAlbum.getCount());
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        updateTitle(position + 1);
    }
}
