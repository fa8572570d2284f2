/*
 * One album in the user's album list, mapped by Gson and shown by a BaseMultiItemQuickAdapter that
 * chooses the layout from getItemType. The int constructor makes a cell of a chosen type, the
 * String constructor makes the "ADD" row, and isAdd tells that row apart from the others. Objects
 * built by Gson or by the String constructor keep itemType 0, which getItemType reports as
 * ITEM_TYPE_ALBUM.
 */
package com.ixvivik.ixvivik.data.entities.dto.internal;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 我的相册列表中的一项。作为 BaseMultiItemQuickAdapter 的条目：11111 为“新建相册”格子，22222 为相册。
 */
public class MySocialAlbumDTO implements MultiItemEntity {

    public static final int ITEM_TYPE_ALBUM = 22222;
    /**
     * Compared with equals, so only this exact, case-sensitive text matches.
     */
    private static final String ALBUM_ID_ADD = "ADD";

    @SerializedName("albumid")
    private String albumid;
    @SerializedName("title")
    private String title;
    /**
     * 封面
     */
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("photonum")
    private int photonum;
    /**
     * 0 私密，1 公开
     */
    @SerializedName("publics")
    private int publics;
    @SerializedName("description")
    private String description;
    @SerializedName("userid")
    private long userid;

    /**
     * Gson 建出的对象不经过构造方法，此值为 0，按相册处理。
     */
    private transient int itemType;

    /**
     * Sets only itemType; every mapped field stays null or 0.
     */
    public MySocialAlbumDTO(int itemType) {
        this.itemType = itemType;
    }

    /**
     * 以 "ADD" 为 id 的是选择相册列表中的“新建相册”行。
     */
    public MySocialAlbumDTO(String albumid) {
        this.albumid = albumid;
    }

    /**
     * Calling equals on the constant allows albumid to be null, in which case the result is false.
     */
    public boolean isAdd() {
        return ALBUM_ID_ADD.equals(albumid);
    }

    @Override
    public int getItemType() {
        // For example, new MySocialAlbumDTO(11111) reports 11111, while an object from Gson
        // reports 22222.
        return itemType == 0 ? ITEM_TYPE_ALBUM : itemType;
    }

    public String getAlbumid() {
        return albumid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public int getPhotonum() {
        return photonum;
    }

    /**
     * Pass this value to SocialAlbumPermissionType.nameOf to get its label.
     */
    public int getPublics() {
        return publics;
    }

    public String getDescription() {
        return description;
    }

    public long getUserid() {
        return userid;
    }
}
