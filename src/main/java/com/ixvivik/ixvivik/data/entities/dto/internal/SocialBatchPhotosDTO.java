/*
 * Describes one uploaded batch of photos: a packaged group with a cover image and its size, a
 * title, a description, a photo count, owner details, total likes, an upload status code and the
 * id of its first cover photo. Gson fills the fields from the server's JSON keys, and Android's
 * Parcel machinery copies instances between components through the Parcel constructor and
 * writeToParcel, which must visit the thirteen fields in the same order. Cover width and height
 * are boxed, so a missing key can stay null after JSON decoding. The Parcel form can't hold null
 * there and stores 0 instead.
 */
package com.ixvivik.ixvivik.data.entities.dto.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Instances come from three paths: Gson decoding, the batchNo-only constructor, and CREATOR when
 * unparcelling; only the first two can leave coverWidth and coverHeight null.
 */
public class SocialBatchPhotosDTO implements Parcelable {

    /**
     * 打包批次标识id
     */
    @SerializedName("batch_no")
    private String batchNo;
    /**
     * 打包封面url
     */
    @SerializedName("cover")
    private String cover;
    /**
     * 图片宽
     */
    @SerializedName("width")
    private Integer coverWidth;
    /**
     * 图片高
     */
    @SerializedName("height")
    private Integer coverHeight;
    /**
     * 打包名称
     */
    @SerializedName("title")
    private String name;
    /**
     * 打包描述
     */
    @SerializedName("discrp")
    private String desc;
    /**
     * 打包照片数
     */
    @SerializedName("photoNum")
    private long photoCount;
    /**
     * 打包所属用户id
     */
    @SerializedName("uid")
    private String belongUserId;
    /**
     * 打包所属用户name
     */
    @SerializedName("nickName")
    private String belongUserName;
    /**
     * 打包所属用户头像
     */
    @SerializedName("headimgUrl")
    private String belongUserAvatar;
    /**
     * 打包总点赞数
     */
    @SerializedName("loveTotalNum")
    private int likeCount;
    /**
     * 打包上传状态
     */
    @SerializedName("status")
    private int status;
    /**
     * 该打包所属第一张封面唯一id
     */
    @SerializedName("photoId")
    private int photoId;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Returns null when the server sent no width, but 0 for an instance rebuilt from a Parcel, so
     * a caller that checks only for null will see 0 after unparcelling.
     */
    public Integer getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(Integer coverWidth) {
        this.coverWidth = coverWidth;
    }

    public Integer getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(Integer coverHeight) {
        this.coverHeight = coverHeight;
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

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Returns the raw upload status code as sent; no mapping of its values is done here.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    /**
     * Sets only the batch key; every other string stays null, the boxed sizes stay null and the
     * other numbers stay 0 until a setter fills them.
     */
    public SocialBatchPhotosDTO(String batchNo) {
        this.batchNo = batchNo;
    }

    /**
     * Mirrors writeToParcel field by field. readInt always yields a number, so width and height
     * are never null on an unparcelled copy, even if they were null before writing.
     */
    protected SocialBatchPhotosDTO(Parcel in) {
        batchNo = in.readString();
        cover = in.readString();
        coverWidth = in.readInt();
        coverHeight = in.readInt();
        name = in.readString();
        desc = in.readString();
        photoCount = in.readLong();
        belongUserId = in.readString();
        belongUserName = in.readString();
        belongUserAvatar = in.readString();
        likeCount = in.readInt();
        status = in.readInt();
        photoId = in.readInt();
    }

    /**
     * Used by Android to rebuild batches, or arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<SocialBatchPhotosDTO> CREATOR = new Creator<SocialBatchPhotosDTO>() {
        @Override
        public SocialBatchPhotosDTO createFromParcel(Parcel in) {
            return new SocialBatchPhotosDTO(in);
        }

        @Override
        public SocialBatchPhotosDTO[] newArray(int size) {
            return new SocialBatchPhotosDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the format the Parcel constructor reads back; changing it
        // on one side alone corrupts every later field.
        dest.writeString(batchNo);
        dest.writeString(cover);
        // 宽高可能未下发，为空时写0
        dest.writeInt(coverWidth == null ? 0 : coverWidth);
        dest.writeInt(coverHeight == null ? 0 : coverHeight);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeLong(photoCount);
        dest.writeString(belongUserId);
        dest.writeString(belongUserName);
        dest.writeString(belongUserAvatar);
        dest.writeInt(likeCount);
        dest.writeInt(status);
        dest.writeInt(photoId);
    }
}
