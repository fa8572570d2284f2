/*
 * Models one photo shown on the social home page: its id, image URL, captions for the photo, its
 * album and its batch, the uploader's name and avatar, counters for comments and likes, and four
 * 1/0 flags for followed, liked, collected and downloaded. Gson maps server keys to fields and
 * accepts either "url" or "cover" for the image address. The boolean getters return true only for
 * a stored 1, and the setters write back 1 or 0. The Parcel constructor and writeToParcel share
 * one field order, and two photos count as equal when their photoId and url match.
 */
package com.ixvivik.ixvivik.data.entities.dto.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 社交空间首页照片dto实体类
 * 点赞状态:1是已点赞，0是未点赞
 * 是否关注作者状态:1是已关注，0未关注
 * 是否收藏了该照片 1:是 0:否
 * 是否下载了该照片  1:是 0:否
 *
 */
public class SocialPhotoDTO implements Parcelable {
    /**
     * 后端返回照片唯一id
     */
    @SerializedName("photoId")
    private String photoId;
    /**
     * 社交空间url
     */
    @SerializedName(value = "url", alternate = {"cover"})
    private String url;
    /**
     * 照片名
     */
    @SerializedName("desc")
    private String photoDesc;
    /**
     * 上传或备份照片用户名
     */
    @SerializedName("nickName")
    private String userName;
    /**
     * 上传照片用户头像
     */
    @SerializedName("headImgurl")
    private String userAvatar;
    /**
     * 是否关注作者 1:是 0:否
     */
    @SerializedName("focusStatus")
    private int followed;
    /**
     * 备份照片所属相册名
     */
    @SerializedName("title")
    private String albumName;
    /**
     * 备份照片所属相册简介
     */
    @SerializedName("albumDesc")
    private String albumDesc;
    /**
     * 照片所属打包批次描述
     */
    @SerializedName("discrp")
    private String batchPhotoDesc;
    /**
     * 评论数
     */
    @SerializedName("leaveMsgNum")
    private long commentCount;
    /**
     * 点赞数
     */
    @SerializedName("lovenum")
    private long likeCount;
    /**
     * 是否点赞
     * 1:是  0:否
     */
    @SerializedName("loveStatus")
    private int liked;
    /**
     * 是否收藏
     * 1:是  0:否
     */
    @SerializedName("fovariteStatus")
    private int collected;
    /**
     * 是否下载
     * 1:是  0:否
     */
    @SerializedName("downloaded")
    private int downloaded;

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    /**
     * Holds whichever of "url" or "cover" the JSON carried; if both are present, Gson keeps the
     * last one it reads.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhotoDesc() {
        return photoDesc;
    }

    public void setPhotoDesc(String photoDesc) {
        this.photoDesc = photoDesc;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * True only when the stored focusStatus value is exactly 1; any other number reads as not
     * followed.
     */
    public boolean isFollowed() {
        return followed == 1;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed ? 1 : 0;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumDesc() {
        return albumDesc;
    }

    public void setAlbumDesc(String albumDesc) {
        this.albumDesc = albumDesc;
    }

    public String getBatchPhotoDesc() {
        return batchPhotoDesc;
    }

    public void setBatchPhotoDesc(String batchPhotoDesc) {
        this.batchPhotoDesc = batchPhotoDesc;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Same 1/0 rule: only 1 means liked. The counter lives separately in likeCount, and setLiked
     * does not change it.
     */
    public boolean isLiked() {
        return liked == 1;
    }

    public void setLiked(boolean liked) {
        this.liked = liked ? 1 : 0;
    }

    /**
     * True only for a stored 1; setCollected writes 1 or 0 back, so a value outside that pair
     * turns into 1 or 0 on the next set.
     */
    public boolean isCollected() {
        return collected == 1;
    }

    public void setCollected(boolean collected) {
        this.collected = collected ? 1 : 0;
    }

    public boolean isDownloaded() {
        return downloaded == 1;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded ? 1 : 0;
    }

    /**
     * 无参构造函数
     */
    public SocialPhotoDTO() {
    }

    /**
     * Reads the fields back in writeToParcel's order; strings written as null come back as null,
     * while the four flags and two counters come back as the numbers that were written.
     */
    protected SocialPhotoDTO(Parcel in) {
        photoId = in.readString();
        url = in.readString();
        photoDesc = in.readString();
        userName = in.readString();
        userAvatar = in.readString();
        followed = in.readInt();
        albumName = in.readString();
        albumDesc = in.readString();
        batchPhotoDesc = in.readString();
        commentCount = in.readLong();
        likeCount = in.readLong();
        liked = in.readInt();
        collected = in.readInt();
        downloaded = in.readInt();
    }

    /**
     * Lets Android rebuild photos, or arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<SocialPhotoDTO> CREATOR = new Creator<SocialPhotoDTO>() {
        @Override
        public SocialPhotoDTO createFromParcel(Parcel in) {
            return new SocialPhotoDTO(in);
        }

        @Override
        public SocialPhotoDTO[] newArray(int size) {
            return new SocialPhotoDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the format the Parcel constructor reads; a field added or moved here
        // must be added or moved there at the same position.
        dest.writeString(photoId);
        dest.writeString(url);
        dest.writeString(photoDesc);
        dest.writeString(userName);
        dest.writeString(userAvatar);
        dest.writeInt(followed);
        dest.writeString(albumName);
        dest.writeString(albumDesc);
        dest.writeString(batchPhotoDesc);
        dest.writeLong(commentCount);
        dest.writeLong(likeCount);
        dest.writeInt(liked);
        dest.writeInt(collected);
        dest.writeInt(downloaded);
    }

    /**
     * Compares only photoId and url, both null-safe, so copies that differ in counters or flags,
     * for example before and after a like, still count as equal. A null argument or any object
     * that is not a SocialPhotoDTO fails the instanceof test and gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SocialPhotoDTO)) {
            return false;
        }

        SocialPhotoDTO other = (SocialPhotoDTO) obj;
        return (this.photoId == null ? other.photoId == null : this.photoId.equals(other.photoId))
                && (this.url == null ? other.url == null : this.url.equals(other.url));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal photos share a hash. The result is 961 + 31
        // * photoId.hashCode() + url.hashCode(), with a null field counting as 0, wrapping on int
        // overflow. For example, hashes 2 and 3 give 961 + 62 + 3 = 1026.
        int hash = 1;
        hash = 31 * hash + (photoId == null ? 0 : photoId.hashCode());
        hash = 31 * hash + (url == null ? 0 : url.hashCode());
        return hash;
    }
}
