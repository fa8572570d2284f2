/*
 * Holder for one picked photo, where the id -1 marks the trailing add cell. It is passed around as
 * a Parcel and also persisted with Gson, which drops the uri.
 */
package com.ixvivik.ixvivik.data.storage.mediastore.entities;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的一张照片：序号、内容 Uri 和文件路径。
 */
public class PickedItem implements Parcelable {

    /**
     * 序号；-1 表示列表末尾的“添加”格子
     */
    public long id;
    /**
     * transient：待发送列表经 Gson 存进 AppPrefs，Gson 无法还原抽象类 Uri，还原后只用 path。
     */
    public transient Uri uri;
    public String path;

    public PickedItem(long id, Uri uri, String path) {
        this.id = id;
        this.uri = uri;
        this.path = path;
    }

    /**
     * Only the id is checked; the add cell's uri and path are not looked at.
     */
    public boolean isAdd() {
        return id == -1;
    }

    protected PickedItem(Parcel in) {
        id = in.readLong();
        // Unlike the Gson form, the Parcel keeps the uri; read order matches writeToParcel.
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickedItem> CREATOR = new Creator<PickedItem>() {
        @Override
        public PickedItem createFromParcel(Parcel in) {
            return new PickedItem(in);
        }

        @Override
        public PickedItem[] newArray(int size) {
            return new PickedItem[size];
        }
    };
}
