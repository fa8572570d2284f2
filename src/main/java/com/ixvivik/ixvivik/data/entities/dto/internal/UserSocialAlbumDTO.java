/*
 * Describes one album in a user's social space: its id, cover URL, name, description, photo count,
 * and the owning user's id, name and avatar. Gson fills it from the album entries of the home
 * response. UserSocialInfo parcels its album list through this class's CREATOR and writeToParcel,
 * so both of those must keep the same field order.
 */
package com.ixvivik.ixvivik.data.entities.dto.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserSocialAlbumDTO implements Parcelable {
    /**
     * 相册id
     */
    @SerializedName("albumid")
    private String albumId;
    /**
     * 相册封面url
     */
    @SerializedName("url")
    private String cover;
    /**
     * 相册名称
     */
    @SerializedName("name")
    private String name;
    /**
     * 相册描述
     */
    @SerializedName("description")
    private String desc;
    /**
     * 相册照片数
     */
    @SerializedName("photoNum")
    private long photoCount;
    /**
     * 相册所属用户id
     */
    @SerializedName("uid")
    private String belongUserId;
    /**
     * 相册所属用户name
     */
    @SerializedName("nickName")
    private String belongUserName;
    /**
     * 相册所属用户头像
     */
    @SerializedName("headimgUrl")
    private String belongUserAvatar;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(long photoCount) {
        this.photoCount = photoCount;
    }

    public String getBelongUserId() {
        return belongUserId;
    }

    public void setBelongUserId(String belongUserId) {
        this.belongUserId = belongUserId;
    }

    public String getBelongUserName() {
        return belongUserName;
    }

    public void setBelongUserName(String belongUserName) {
        this.belongUserName = belongUserName;
    }

    public String getBelongUserAvatar() {
        return belongUserAvatar;
    }

    public void setBelongUserAvatar(String belongUserAvatar) {
        this.belongUserAvatar = belongUserAvatar;
    }

    /**
     * Sets only the album id; the remaining strings stay null and photoCount stays 0.
     */
    public UserSocialAlbumDTO(String albumId) {
        this.albumId = albumId;
    }


    /**
     * Reads in the same order as writeToParcel. UserSocialInfo relies on this pairing when it
     * rebuilds its album list, so a mismatch here also breaks the unparcelling of that parent
     * object.
     */
    protected UserSocialAlbumDTO(Parcel in) {
        albumId = in.readString();
        cover = in.readString();
        name = in.readString();
        desc = in.readString();
        photoCount = in.readLong();
        belongUserId = in.readString();
        belongUserName = in.readString();
        belongUserAvatar = in.readString();
    }

    /**
     * Called by UserSocialInfo's createTypedArrayList to rebuild each album entry in turn.
     */
    public static final Creator<UserSocialAlbumDTO> CREATOR = new Creator<UserSocialAlbumDTO>() {
        @Override
        public UserSocialAlbumDTO createFromParcel(Parcel in) {
            return new UserSocialAlbumDTO(in);
        }

        @Override
        public UserSocialAlbumDTO[] newArray(int size) {
            return new UserSocialAlbumDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Defines the order the Parcel constructor reads; photoCount is the only field that is not
        // a string, written as a long.
        dest.writeString(albumId);
        dest.writeString(cover);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeLong(photoCount);
        dest.writeString(belongUserId);
        dest.writeString(belongUserName);
        dest.writeString(belongUserAvatar);
    }
}
