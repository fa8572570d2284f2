/*
 * Runs one CursorLoader over MediaStore images filtered by the current SelectionSpec types. On the
 * loader thread it folds the image rows into one row per bucket, with a synthetic "all" row first,
 * and hands the resulting MatrixCursor to AlbumCallbacks once per load. It also keeps the chosen
 * album position and saves it across recreation. selection and selectionArgs are shared with
 * AlbumMediaLoaderManager, so both screens filter the same way.
 */
package com.ixvivik.ixvivik.data.storage.mediastore.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 在后台读取设备上的相簿：第一行是“全部”，之后每个 bucket 一行，按最新照片排序。
 * 结果在主线程通过 AlbumCallbacks 交回。
 */
public class AlbumLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 1;
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    static final Uri QUERY_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Newest photo first; groupByBucket depends on this order to pick covers.
     */
    static final String ORDER_BY = MediaStore.Images.Media.DATE_TAKEN + " DESC";

    /**
     * groupByBucket reads these by index 0, 1 and 2, so the order must stay as listed.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    /**
     * Matches the Object[] rows built in groupByBucket: the cover is stored as a string and the
     * count as a long.
     */
    private static final String[] COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            Album.COLUMN_URI,
            Album.COLUMN_COUNT};

    private final Context mContext;
    private final LoaderManager mLoaderManager;
    private AlbumCallbacks mCallbacks;
    private int mCurrentSelection;
    /**
     * 界面回到前台时 CursorLoader 会再次交回同一结果，只把每次加载的第一次交给回调。
     */
    private boolean mLoadFinished;

    public AlbumLoaderManager(FragmentActivity activity, AlbumCallbacks callbacks) {
        mContext = activity.getApplicationContext();
        mLoaderManager = LoaderManager.getInstance(activity);
        mCallbacks = callbacks;
    }

    /**
     * 当前规则允许的图片类型，且文件非空。
     */
    static String selection() {
        Set<MimeType> mimeTypes = SelectionSpec.getCurrentInstance().mimeTypeSet;
        // Builds one placeholder per type; for example, two types give SIZE>0 AND MIME_TYPE IN
        // (?,?).
        return MediaStore.Images.Media.SIZE + ">0 AND " + MediaStore.Images.Media.MIME_TYPE
                + " IN (" + String.join(",", Collections.nCopies(mimeTypes.size(), "?")) + ")";
    }

    static String[] selectionArgs(String... extraArgs) {
        Set<MimeType> mimeTypes = SelectionSpec.getCurrentInstance().mimeTypeSet;
        // Mime types fill the first slots in set iteration order and any extra args follow,
        // matching placeholders appended after the IN clause; two types plus a bucket id give
        // [type1, type2, bucketId].
        String[] args = new String[mimeTypes.size() + extraArgs.length];
        int i = 0;
        for (MimeType mimeType : mimeTypes) {
            args[i++] = mimeType.toString();
        }
        System.arraycopy(extraArgs, 0, args, i, extraArgs.length);
        return args;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurrentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, mCurrentSelection);
    }

    public void loadAlbums() {
        // For an existing loader, onCreateLoader is skipped, so mLoadFinished keeps its value and
        // a repeated delivery is ignored.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    /**
     * 图库有变化（如刚拍了照）时重新读取。
     */
    public void reloadAlbums() {
        // restartLoader goes through onCreateLoader, which clears mLoadFinished, so the fresh
        // result is delivered.
        mLoaderManager.restartLoader(LOADER_ID, null, this);
    }

    public void onDestroy() {
        mLoaderManager.destroyLoader(LOADER_ID);
        // Cleared so that any delivery arriving after destroy reaches no one.
        mCallbacks = null;
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        mCurrentSelection = currentSelection;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Resets the flag so that the first result of each new loader is passed on.
        mLoadFinished = false;
        return new CursorLoader(mContext, QUERY_URI, PROJECTION, selection(), selectionArgs(), ORDER_BY) {
            @Override
            public Cursor loadInBackground() {
                // The grouping runs inside loadInBackground, off the main thread.
                return groupByBucket(super.loadInBackground());
            }
        };
    }

    /**
     * 把按时间倒序的图片行归并成相簿行，每个相簿的封面是其中最新的一张。
     */
    private static Cursor groupByBucket(Cursor media) {
        // Insertion-ordered, so the buckets appear in the order of their newest image.
        Map<String, Object[]> albums = new LinkedHashMap<>();
        long total = 0;
        try {
            while (media.moveToNext()) {
                long mediaId = media.getLong(0);
                String bucketId = media.getString(1);
                Object[] album = albums.get(bucketId);
                if (album == null) {
                    Uri cover = ContentUris.withAppendedId(QUERY_URI, mediaId);
                    album = new Object[]{mediaId, bucketId, media.getString(2), cover.toString(), 0L};
                    albums.put(bucketId, album);
                }
                // Element 4 is the per-bucket count; it starts as 0L and is stored as a boxed
                // Long.
                album[4] = (Long) album[4] + 1;
                total++;
            }
        } finally {
            // The source cursor is closed here because only the built MatrixCursor is returned.
            media.close();
        }
        MatrixCursor result = new MatrixCursor(COLUMNS);
        // The first bucket holds the overall newest image, so its cover becomes the "all" cover,
        // or null when nothing matched. Trace: rows (9,x), (7,y), (5,x) give x with cover 9 and
        // count 2, y with cover 7 and count 1, and "all" with cover 9 and count 3.
        String allCover = albums.isEmpty() ? null : (String) albums.values().iterator().next()[3];
        // _ID -1, bucket id "-1" and an empty name; Album.isAll recognizes this row by the bucket
        // id.
        result.addRow(new Object[]{Long.valueOf(Album.ALBUM_ID_ALL), Album.ALBUM_ID_ALL, "", allCover, total});
        for (Object[] album : albums.values()) {
            result.addRow(album);
        }
        return result;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the first delivery after onCreateLoader reaches the callbacks.
        if (mCallbacks != null && !mLoadFinished) {
            mLoadFinished = true;
            mCallbacks.onAlbumLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mCallbacks != null) {
            mCallbacks.onAlbumReset();
        }
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
