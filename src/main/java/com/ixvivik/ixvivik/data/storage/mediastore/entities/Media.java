/*
 * One image row from MediaStore, or the synthetic capture cell, read from the current cursor row
 * via valueOf and passed between screens as a Parcel. Identity is the id alone, so a Media
 * restored from a Parcel equals the one built from the cursor. That lets the selection set and
 * indexOf match the two.
 */
package com.ixvivik.ixvivik.data.storage.mediastore.entities;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.ixvivik.ixvivik.data.enums.MimeType;

/**
 * MediaStore 中的一张图片，或 id 为 ITEM_ID_CAPTURE 的拍照格子。
 */
public class Media implements Parcelable {

    public static final long ITEM_ID_CAPTURE = -1;

    public final long id;
    public final String mimeType;
    public final Uri uri;
    /**
     * 文件大小，单位字节
     */
    public final long size;

    private Media(long id, String mimeType, long size) {
        this.id = id;
        this.mimeType = mimeType;
        // The Uri is derived from the id under the external images collection; for example, id 42
        // gives that collection's Uri with /42 appended, and the capture cell gets /-1.
        this.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        this.size = size;
    }

    /**
     * 读取游标的当前行。
     */
    public static Media valueOf(Cursor cursor) {
        // Needs the _ID, MIME_TYPE and SIZE columns; getColumnIndexOrThrow throws if the cursor
        // lacks any of them, so every projection feeding this must include all three.
        return new Media(
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isCapture() {
        return id == ITEM_ID_CAPTURE;
    }

    public boolean isImage() {
        // The capture row's mime type is "", so it is not an image.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isGif() {
        return MimeType.GIF.toString().equals(mimeType);
    }

    /**
     * 同一张图片（id 相同）视为相等，预览时用 indexOf 找到起始页。
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Media && ((Media) obj).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals, as the hash-based set in SelectedMediaCollection
        // needs.
        return Long.hashCode(id);
    }

    protected Media(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        // The Uri is read back rather than rebuilt from the id; order matches writeToParcel.
        uri = in.readParcelable(Uri.class.getClassLoader());
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, flags);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
