/*
 * Fans-list response: Gson maps "data" to UserFans, whose "total" key fills the count and whose
 * "dataList" array fills a list of FansItem entries. Each FansItem keeps the "focus_status" key as
 * an int and exposes it as a boolean, with 1 meaning followed. FansItem implements Parcelable, so
 * single entries can be written to a Parcel and rebuilt in field order.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserFansDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private UserFans userFans;

    public UserFans getUserFans() {
        return userFans;
    }

    public void setUserFans(UserFans userFans) {
        this.userFans = userFans;
    }

    public static class UserFans {

        /**
         * Server-side total with no setter, so only Gson assigns it; it stays 0 when "total" is
         * absent.
         */
        @SerializedName("total")
        private long totalCount;

        @SerializedName("dataList")
        private List<FansItem> fansList;

        public List<FansItem> getFansList() {
            return fansList;
        }

        public void setFansList(List<FansItem> fansList) {
            this.fansList = fansList;
        }

        public long getTotalCount() {
            return totalCount;
        }

        public static class FansItem implements Parcelable {

            @SerializedName("userid")
            private String userId;

            @SerializedName("nickname")
            private String userName;

            @SerializedName("headimgurl")
            private String userAvatar;

            /**
             * Stored as the raw int from "focus_status" so it can be written to a Parcel with
             * writeInt; isFollowed and setFollowed convert between it and a boolean.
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
             * Stores true as 1 and false as 0, so any other value that came from JSON is replaced
             * by one of these two.
             */
            public void setFollowed(boolean followed) {
                this.followed = (followed ? 1 : 0);
            }

            /**
             * Reads user id, name, avatar and follow flag in the same order writeToParcel writes
             * them; a change to one side alone would mismatch every later field.
             */
            protected FansItem(Parcel in) {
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
             * Static CREATOR that Parcelable requires for rebuilding FansItem objects and arrays
             * from a Parcel.
             */
            public static final Creator<FansItem> CREATOR = new Creator<FansItem>() {
                @Override
                public FansItem createFromParcel(Parcel in) {
                    return new FansItem(in);
                }

                @Override
                public FansItem[] newArray(int size) {
                    return new FansItem[size];
                }
            };
        }
    }
}
