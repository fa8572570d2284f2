/*
 * Gson maps the creative contest banners: data is a list of Banner, each with an image URL, title,
 * description, and start and end times kept as text.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 创意大赛横幅，首页只显示第一条。
 */
public class CreativeBannerDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private List<Banner> creativeBannerList;

    /**
     * Null when data is missing and empty when the server sends []; callers need to check both
     * before taking the first entry.
     */
    public List<Banner> getCreativeBannerList() {
        return creativeBannerList;
    }

    public static class Banner {

        @SerializedName("bannerUrl")
        private String bannerUrl;
        @SerializedName("title")
        private String title;
        @SerializedName("desc")
        private String desc;
        /**
         * 起止时间，格式 "yyyy-MM-dd HH:mm:ss"
         */
        @SerializedName("startTime")
        private String startTime;
        @SerializedName("endTime")
        private String endTime;

        public String getBannerUrl() {
            return bannerUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Kept as a string, so comparing or displaying it needs a parse with the pattern given
         * above.
         */
        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
