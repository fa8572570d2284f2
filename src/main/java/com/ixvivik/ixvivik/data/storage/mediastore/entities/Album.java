/*
 * Model of a local album, built from the current row of the album cursor or restored from a
 * Parcel. Every field except the count is final. The "all" album is the one whose id equals
 * ALBUM_ID_ALL, and its label comes from a string resource instead of the cursor.
 */
package com.ixvivik.ixvivik.data.storage.mediastore.entities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.ixvivik.ixvivik.R;

/**
 * 本地相簿（MediaStore 的一个 bucket），或 id 为 ALBUM_ID_ALL 的“全部”相簿。
 */
public class Album implements Parcelable {

    /**
     * The string "-1"; AlbumLoaderManager writes it as the bucket id of its first, synthetic row.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    /**
     * AlbumLoaderManager 的游标在 bucket 列之外另有的两列：封面 Uri 和照片数。
     */
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_COUNT = "count";

    private final String mId;
    private final Uri mCoverUri;
    private final String mDisplayName;
    private long mCount;

    private Album(String id, Uri coverUri, String displayName, long count) {
        mId = id;
        mCoverUri = coverUri;
        mDisplayName = displayName;
        mCount = count;
    }

    /**
     * 读取游标的当前行。
     */
    public static Album valueOf(Cursor cursor) {
        // The "all" row's cover is null when no image matches; it becomes Uri.parse(""), so
        // mCoverUri is never null.
        String coverUri = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URI));
        return new Album(
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)),
                Uri.parse(coverUri != null ? coverUri : ""),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_COUNT)));
    }

    public String getId() {
        return mId;
    }

    public Uri getCoverUri() {
        return mCoverUri;
    }

    public long getCount() {
        return mCount;
    }

    /**
     * “全部”相簿开启拍照时，第一格是拍照格子，计数加一。
     */
    public void addCaptureCount() {
        // This is the only mutator. Each call raises the count the cursor gave by one, for example
        // 12 images becomes 13 with the capture cell.
        mCount++;
    }

    public String getDisplayName(Context context) {
        // The loader gives the "all" row an empty display name, so the resource string replaces
        // it.
        return isAll() ? context.getString(R.string.album_name_all) : mDisplayName;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(mId);
    }

    public boolean isEmpty() {
        return mCount == 0;
    }

    /**
     * Read order must match writeToParcel exactly; adding a field means changing both methods.
     */
    protected Album(Parcel in) {
        mId = in.readString();
        mCoverUri = in.readParcelable(Uri.class.getClassLoader());
        mDisplayName = in.readString();
        mCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeParcelable(mCoverUri, flags);
        dest.writeString(mDisplayName);
        dest.writeLong(mCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
