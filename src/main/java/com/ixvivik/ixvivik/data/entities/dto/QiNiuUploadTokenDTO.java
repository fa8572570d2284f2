/*
 * Upload-token response: Gson maps "data" onto ResponseInfo, each of whose fields is bound to an
 * explicit JSON key by SerializedName. It matches the album-cover token DTO in field names, but
 * here albumId is a String and isExist is a primitive int.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;

public class QiNiuUploadTokenDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private ResponseInfo respInfo;

    public ResponseInfo getRespInfo() {
        return respInfo;
    }

    public void setRespInfo(ResponseInfo respInfo) {
        this.respInfo = respInfo;
    }

    /**
     * isExist is a primitive int, so a missing "isExist" key leaves it 0 and isExist() returns
     * false. albumId is a String here, not an Integer.
     */
    public static class ResponseInfo {
        // 七牛上传凭证返回信息
        @SerializedName("albumId")
        private String albumId;
        @SerializedName("district")
        private String district;
        @SerializedName("isExist")
        private int isExist;
        @SerializedName("iurl")
        private String iUrl;
        @SerializedName("surl")
        private String sUrl;
        @SerializedName("url")
        private String url;
        @SerializedName("snowFlakeId")
        private String snowFlakeId;
        @SerializedName("keyPrefix")
        private String keyPrefix;
        @SerializedName("uploadToken")
        private String uploadToken;

        public String getAlbumId() {
            return albumId;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        /**
         * Only the value 1 counts as existing. For example, 0 or 2 each give false.
         */
        public boolean isExist() {
            return isExist == 1;
        }

        public void setIsExist(int isExist) {
            this.isExist = isExist;
        }

        /**
         * The accessor names getiUrl and getsUrl follow the iUrl and sUrl fields, which are bound
         * to the JSON keys "iurl" and "surl".
         */
        public String getiUrl() {
            return iUrl;
        }

        public void setiUrl(String iUrl) {
            this.iUrl = iUrl;
        }

        public String getsUrl() {
            return sUrl;
        }

        public void setsUrl(String sUrl) {
            this.sUrl = sUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSnowFlakeId() {
            return snowFlakeId;
        }

        public void setSnowFlakeId(String snowFlakeId) {
            this.snowFlakeId = snowFlakeId;
        }

        public String getKeyPrefix() {
            return keyPrefix;
        }

        public void setKeyPrefix(String keyPrefix) {
            this.keyPrefix = keyPrefix;
        }

        public String getUploadToken() {
            return uploadToken;
        }

        public void setUploadToken(String uploadToken) {
            this.uploadToken = uploadToken;
        }
    }
}
