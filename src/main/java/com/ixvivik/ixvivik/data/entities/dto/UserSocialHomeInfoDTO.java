/*
 * Holds the decoded response for a user's social home page: Gson fills the nested UserSocialInfo
 * from the "data" key of the body, next to whatever the base response class maps. UserSocialInfo
 * carries the profile fields, the follow, fan and like counters and a list of UserSocialAlbumDTO,
 * and it can be passed between Android components as a Parcelable. Its Parcel constructor and
 * writeToParcel must handle the fields in the same order. The album list is flattened through
 * UserSocialAlbumDTO's own CREATOR and writeToParcel.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixvivik.ixvivik.data.entities.dto.internal.UserSocialAlbumDTO;

import java.util.List;

/**
 * 社交空间首页dto类
 *
 */
public class UserSocialHomeInfoDTO extends BaseHttpResponseDTO {
    /**
     * 用户个人信息实体对象
     */
    @SerializedName("data")
    private UserSocialInfo userSocialInfo;

    /**
     * Returns null when the body had no "data" object or it was explicitly null, so check the
     * result before reading profile fields.
     */
    public UserSocialInfo getUserSocialInfo() {
        return userSocialInfo;
    }

    public void setUserSocialInfo(UserSocialInfo userSocialInfo) {
        this.userSocialInfo = userSocialInfo;
    }

    /**
     * 用户个人信息实体类
     */
    public static class UserSocialInfo implements Parcelable {
        /**
         * 用户id
         */
        @SerializedName("uid")
        private String userId;
        /**
         * 用户名
         */
        @SerializedName("nickName")
        private String name;
        /**
         * 头像url
         */
        @SerializedName("headImgurl")
        private String avatar;
        /**
         * 是否已关注当前用户
         * 1:关注  0:未关注
         */
        @SerializedName("status")
        private int followed;
        /**
         * 社交空间配置背景图
         */
        @SerializedName("background")
        private String background;
        /**
         * 关注数
         */
        @SerializedName("focusNum")
        private long followCount;
        /**
         * 粉丝数
         */
        @SerializedName("fansNum")
        private long fansCount;
        /**
         * 获赞数
         */
        @SerializedName("loveNum")
        private long likeCount;
        /**
         * 相册列表
         */
        @SerializedName("albumList")
        private List<UserSocialAlbumDTO> albumList;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Only the exact value 1 counts as followed; 0 and any other number the server sends read
         * as false.
         */
        public boolean isFollowed() {
            return followed == 1;
        }

        /**
         * Stores the flag in the server's 1/0 form, so writeToParcel and later isFollowed calls
         * see the same encoding.
         */
        public void setFollowed(boolean followed) {
            this.followed = followed ? 1 : 0;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public long getFollowCount() {
            return followCount;
        }

        public void setFollowCount(long followCount) {
            this.followCount = followCount;
        }

        public long getFansCount() {
            return fansCount;
        }

        public void setFansCount(long fansCount) {
            this.fansCount = fansCount;
        }

        public long getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(long likeCount) {
            this.likeCount = likeCount;
        }

        /**
         * May be null when the response left out albumList; the field itself is returned, so
         * changes made through this list change this object.
         */
        public List<UserSocialAlbumDTO> getAlbumList() {
            return albumList;
        }

        public void setAlbumList(List<UserSocialAlbumDTO> albumList) {
            this.albumList = albumList;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; Parcel data carries no
         * names, so adding, removing or reordering a field on one side only shifts every later
         * value into the wrong field.
         */
        protected UserSocialInfo(Parcel in) {
            userId = in.readString();
            name = in.readString();
            avatar = in.readString();
            followed = in.readInt();
            background = in.readString();
            followCount = in.readLong();
            fansCount = in.readLong();
            likeCount = in.readLong();
            // Rebuilds each album through UserSocialAlbumDTO.CREATOR; a list that was written as
            // null comes back as null rather than empty.
            albumList = in.createTypedArrayList(UserSocialAlbumDTO.CREATOR);
        }

        /**
         * Lets Android recreate UserSocialInfo instances, and arrays of them, from a Parcel, for
         * example when one travels in an Intent or Bundle.
         */
        public static final Creator<UserSocialInfo> CREATOR = new Creator<UserSocialInfo>() {
            @Override
            public UserSocialInfo createFromParcel(Parcel in) {
                return new UserSocialInfo(in);
            }

            @Override
            public UserSocialInfo[] newArray(int size) {
                return new UserSocialInfo[size];
            }
        };

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(name);
            dest.writeString(avatar);
            dest.writeInt(followed);
            dest.writeString(background);
            dest.writeLong(followCount);
            dest.writeLong(fansCount);
            dest.writeLong(likeCount);
            // Writes a count marker and then each album through UserSocialAlbumDTO.writeToParcel,
            // which is the layout createTypedArrayList in the constructor expects.
            dest.writeTypedList(albumList);
        }
    }
}
