/*
 * Carries the app-update response: Gson maps the response's "data" object onto UpdateInfo, whose
 * four string fields take the JSON keys "versionMsg", "versionNum", "time" and "url". UpdateInfo
 * implements Parcelable, so a parsed result can be written to a Parcel and rebuilt later.
 * writeToParcel and the Parcel constructor must handle the four strings in the same order.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppUpdateDTO extends BaseHttpResponseDTO {

    /**
     * Null when the response carries no "data" object, so callers should check before reading
     * version fields.
     */
    @SerializedName("data")
    private UpdateInfo updateInfo;

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public static class UpdateInfo implements Parcelable {

        @SerializedName("versionMsg")
        private String versionDesc;

        @SerializedName("versionNum")
        private String versionNum;

        @SerializedName("time")
        private String updateTime;

        @SerializedName("url")
        private String downloadUrl;

        public String getVersionDesc() {
            return versionDesc;
        }

        public String getVersionNum() {
            return versionNum;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        /**
         * Reads description, number, time and URL in exactly the order writeToParcel writes them;
         * adding or reordering a field on one side only would shift every later value into the
         * wrong field.
         */
        protected UpdateInfo(Parcel in) {
            versionDesc = in.readString();
            versionNum = in.readString();
            updateTime = in.readString();
            downloadUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(versionDesc);
            dest.writeString(versionNum);
            dest.writeString(updateTime);
            dest.writeString(downloadUrl);
        }

        /**
         * Static CREATOR that Parcelable requires for rebuilding UpdateInfo objects and arrays
         * from a Parcel.
         */
        public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
            @Override
            public UpdateInfo createFromParcel(Parcel in) {
                return new UpdateInfo(in);
            }

            @Override
            public UpdateInfo[] newArray(int size) {
                return new UpdateInfo[size];
            }
        };
    }
}
