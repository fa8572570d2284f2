/*
 * Follows-list response: Gson maps "data" to UserFollows, whose "total" key fills the count and
 * whose "tabPhotoFavoritesVos" array fills a list of FollowItem entries. Each FollowItem takes its
 * user id from "followid" and keeps "focus_status" as an int, exposed as a boolean where 1 means
 * followed. FollowItem implements Parcelable, writing and reading its four fields in the same
 * order.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserFollowsDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private UserFollows userFollows;

    public UserFollows getUserFollows() {
        return userFollows;
    }

    public void setUserFollows(UserFollows userFollows) {
        this.userFollows = userFollows;
    }

    public static class UserFollows {

        /**
         * Server-side total with no setter, so only Gson assigns it; it stays 0 when "total" is
         * absent.
         */
        @SerializedName("total")
        private long totalCount;

        @SerializedName("tabPhotoFavoritesVos")
        private List<FollowItem> followList;

        public List<FollowItem> getFollowList() {
            return followList;
        }

        public void setFollowList(List<FollowItem> followList) {
            this.followList = followList;
        }

        public long getTotalCount() {
            return totalCount;
        }

        public static class FollowItem implements Parcelable {

            /**
             * Filled from the "followid" key, not "userid", so the followed user's id lands in the
             * same getUserId accessor the fans list uses.
             */
            @SerializedName("followid")
            private String userId;

            @SerializedName("nickname")
            private String userName;

            @SerializedName("headimgurl")
            private String userAvatar;

            /**
             * Stored as the raw "focus_status" int so writeToParcel can use writeInt; isFollowed
             * and setFollowed convert between it and a boolean.
             */
            @SerializedName("focus_status")
            private int followed;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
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
             * Only 1 counts as followed. For example, 0 or 2 each give false.
             */
            public boolean isFollowed() {
                return followed == 1;
            }

            /**
             * Writes 1 for true and 0 for false, so this setter can never store any other value.
             */
            public void setFollowed(boolean followed) {
                this.followed = (followed ? 1 : 0);
            }

            /**
             * Reads id, name, avatar and follow flag in the same order writeToParcel writes them;
             * a change to one side alone would shift every later field.
             */
            protected FollowItem(Parcel in) {
                userId = in.readString();
                userName = in.readString();
                userAvatar = in.readString();
                followed = in.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(userId);
                dest.writeString(userName);
                dest.writeString(userAvatar);
                dest.writeInt(followed);
            }

            /**
             * Static CREATOR that Parcelable requires for rebuilding FollowItem objects and arrays
             * from a Parcel.
             */
            public static final Creator<FollowItem> CREATOR = new Creator<FollowItem>() {
                @Override
                public FollowItem createFromParcel(Parcel in) {
                    return new FollowItem(in);
                }

                @Override
                public FollowItem[] newArray(int size) {
                    return new FollowItem[size];
                }
            };
        }
    }
}
