/*
 * Gson maps the doubly wrapped upload response into three nested classes, one for each wrapper
 * level. The URLs are reached through getNameValuePairs().getData().getNameValuePairs(), and any
 * step may be null if the JSON lacks that level.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;

/**
 * 七牛上传响应。它由 gson.toJson(org.json.JSONObject) 得来，Android 的 JSONObject 把内容放在
 * 字段 nameValuePairs 里，所以每一层对象都包了一层 "nameValuePairs"：
 * {"nameValuePairs":{"code":0,...,"data":{"nameValuePairs":{district,url,surl,iurl}}}}
 */
public class QiNiuUploadPhotoResDTO {

    @SerializedName("nameValuePairs")
    private Response nameValuePairs;

    public Response getNameValuePairs() {
        return nameValuePairs;
    }

    public static class Response {

        /**
         * Only data is mapped at this level; code and the other keys are ignored.
         */
        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {

        @SerializedName("nameValuePairs")
        private QiNiuNameValuePairsDTO nameValuePairs;

        public QiNiuNameValuePairsDTO getNameValuePairs() {
            return nameValuePairs;
        }
    }
}
