/*
 * Loads the images of one Album through a CursorLoader, reusing AlbumLoaderManager's query Uri,
 * filter and ordering, and can prefix a one-row capture cell. Each delivered cursor goes to
 * AlbumMediaCallbacks. onCreate must be called before loadMedia, since it sets up the
 * LoaderManager. Unlike AlbumLoaderManager, every delivery is forwarded.
 */
package com.ixvivik.ixvivik.data.storage.mediastore.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Media;

/**
 * 在后台读取一个相簿里的图片，按拍摄时间倒序；开启拍照时第一行是拍照格子。
 * 结果在主线程通过 AlbumMediaCallbacks 交回，图库变化时会自动重新交回。
 */
public class AlbumMediaLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 2;
    private static final String ARGS_ALBUM = "args_album";
    private static final String ARGS_ENABLE_CAPTURE = "args_enable_capture";

    /**
     * Exactly the columns Media.valueOf reads, so every row, including the capture row, converts
     * to a Media.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE};

    private Context mContext;
    private LoaderManager mLoaderManager;
    private AlbumMediaCallbacks mCallbacks;

    public void onCreate(FragmentActivity activity, AlbumMediaCallbacks callbacks) {
        mContext = activity.getApplicationContext();
        mLoaderManager = LoaderManager.getInstance(activity);
        mCallbacks = callbacks;
    }

    public void onDestroy() {
        // The null check lets onDestroy run even if onCreate never did.
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallbacks = null;
    }

    public void loadMedia(Album target) {
        loadMedia(target, false);
    }

    public void loadMedia(Album target, boolean enableCapture) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ALBUM, target);
        args.putBoolean(ARGS_ENABLE_CAPTURE, enableCapture);
        // initLoader keeps an existing loader with this id and ignores the new args. A different
        // album or capture setting takes effect only once no such loader exists.
        mLoaderManager.initLoader(LOADER_ID, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Album album = args.getParcelable(ARGS_ALBUM);
        // 拍照格子只出现在“全部”相簿里
        boolean capture = args.getBoolean(ARGS_ENABLE_CAPTURE) && album.isAll();
        String selection = AlbumLoaderManager.selection();
        String[] selectionArgs;
        if (album.isAll()) {
            selectionArgs = AlbumLoaderManager.selectionArgs();
        } else {
            // The bucket placeholder follows the IN clause, and selectionArgs puts the bucket id
            // after the mime types, so the two orders match.
            selection += " AND " + MediaStore.Images.Media.BUCKET_ID + "=?";
            selectionArgs = AlbumLoaderManager.selectionArgs(album.getId());
        }
        return new CursorLoader(mContext, AlbumLoaderManager.QUERY_URI, PROJECTION, selection, selectionArgs,
                AlbumLoaderManager.ORDER_BY) {
            @Override
            public Cursor loadInBackground() {
                Cursor media = super.loadInBackground();
                if (!capture) {
                    return media;
                }
                MatrixCursor captureRow = new MatrixCursor(PROJECTION);
                // Values are id -1 (Media.ITEM_ID_CAPTURE), an empty mime type and size 0;
                // Media.isCapture is true for this row and isImage is false.
                captureRow.addRow(new Object[]{Media.ITEM_ID_CAPTURE, "", 0});
                // The capture row comes first, so it holds position 0 and the real images start at
                // 1.
                return new MergeCursor(new Cursor[]{captureRow, media});
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mCallbacks != null) {
            mCallbacks.onAlbumMediaLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mCallbacks != null) {
            mCallbacks.onAlbumMediaReset();
        }
    }

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }
}
