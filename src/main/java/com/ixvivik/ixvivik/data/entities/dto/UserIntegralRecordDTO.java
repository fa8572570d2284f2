/*
 * Gson maps one page of points records: data holds the total count and the item list, and each
 * item carries an icon, a title, the points gained and a time string.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一页积分记录：{"data":{"total":..,"list":[..]}}。
 */
public class UserIntegralRecordDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private IntegralRecords data;

    public IntegralRecords getData() {
        return data;
    }

    public static class IntegralRecords {

        /**
         * 记录总数，已加载数达到它时不再加载更多
         */
        @SerializedName("total")
        private long total;

        @SerializedName("list")
        private List<IntegralRecordItem> list;

        /**
         * Compared with the number of items loaded to stop paging; for example, a total of 45 with
         * 45 items loaded means no further request is made.
         */
        public long getTotal() {
            return total;
        }

        /**
         * Null when the list key is missing.
         */
        public List<IntegralRecordItem> getList() {
            return list;
        }
    }

    public static class IntegralRecordItem {

        @SerializedName("icon")
        private String icon;
        @SerializedName("title")
        private String title;
        /**
         * 获得的积分，显示为 "+%d"
         */
        @SerializedName("integral")
        private int integral;
        /**
         * 格式 "yyyy-MM-dd HH:mm:ss"
         */
        @SerializedName("time")
        private String time;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        /**
         * With "+%d", a value of 5 shows as "+5" and a value of -5 as "+-5".
         */
        public int getIntegral() {
            return integral;
        }

        /**
         * Text only, so it has to be parsed with the stated pattern before sorting or date
         * arithmetic.
         */
        public String getTime() {
            return time;
        }
    }
}
