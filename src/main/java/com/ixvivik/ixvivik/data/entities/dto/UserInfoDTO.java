/*
 * Gson maps the response data into a UserInfo that holds the user's id, token, profile text and
 * point balances. UserInfo is also Parcelable: writeToParcel and the Parcel constructor move the
 * same eleven fields in the same order, and CREATOR lets Android rebuild it from an Intent extra.
 * setUserInfo lets a caller replace the object held.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 登录、微信登录、绑定账号和获取用户信息的响应。
 */
public class UserInfoDTO extends BaseHttpResponseDTO {

    /**
     * Null when the data key is absent, so check isResponseSuccess and null before use.
     */
    @SerializedName("data")
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Parcelable：微信登录未绑定时经 Intent 额外数据 "userInfo" 传给绑定账号界面。
     */
    public static class UserInfo implements Parcelable {

        /**
         * 微信登录：0 未绑定账号（此时只有 token，为绑定用的临时凭证），1 已绑定
         */
        @SerializedName("info")
        private int info;
        @SerializedName("userId")
        private long userId;
        @SerializedName("token")
        private String token;
        @SerializedName("account")
        private String account;
        @SerializedName("nickName")
        private String nickName;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("introduction")
        private String introduction;
        @SerializedName("grade")
        private String grade;
        /**
         * 积分
         */
        @SerializedName("points")
        private int points;
        /**
         * 金豆
         */
        @SerializedName("goldenBean")
        private int goldenBean;
        /**
         * 名字相反：1 表示已设置密码，0 表示未设置
         */
        @SerializedName("isPwdEmpty")
        private int isPwdEmpty;

        public int getInfo() {
            return info;
        }

        /**
         * A long, so an id beyond int range survives both the JSON mapping and the Parcel, which
         * writes it with writeLong.
         */
        public long getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getAccount() {
            return account;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getGrade() {
            return grade;
        }

        public int getPoints() {
            return points;
        }

        public int getGoldenBean() {
            return goldenBean;
        }

        public int getIsPwdEmpty() {
            return isPwdEmpty;
        }

        /**
         * 读取顺序必须与 writeToParcel 的写入顺序一致。
         */
        protected UserInfo(Parcel in) {
            // Reads four ints, one long and six strings; readString returns null where writeString
            // wrote null.
            info = in.readInt();
            userId = in.readLong();
            token = in.readString();
            account = in.readString();
            nickName = in.readString();
            avatar = in.readString();
            introduction = in.readString();
            grade = in.readString();
            points = in.readInt();
            goldenBean = in.readInt();
            isPwdEmpty = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Changing a type here, for example writeInt to writeLong, must be matched in the
            // constructor, or every later read is shifted.
            dest.writeInt(info);
            dest.writeLong(userId);
            dest.writeString(token);
            dest.writeString(account);
            dest.writeString(nickName);
            dest.writeString(avatar);
            dest.writeString(introduction);
            dest.writeString(grade);
            dest.writeInt(points);
            dest.writeInt(goldenBean);
            dest.writeInt(isPwdEmpty);
        }

        @Override
        public int describeContents() {
            // 0 means the written data holds no file descriptors.
            return 0;
        }

        /**
         * Android looks up this exact public static field name when it unparcels the object.
         */
        public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel in) {
                return new UserInfo(in);
            }

            @Override
            public UserInfo[] newArray(int size) {
                // Returns an array of nulls of the requested size for the framework to fill.
                return new UserInfo[size];
            }
        };
    }
}
