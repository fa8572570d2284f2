/*
 * Response for an album-cover upload token. Gson maps "data" onto ResponseInfo, whose fields have
 * no SerializedName and so take JSON keys equal to their field names. The field is named data, but
 * it is read and written through getRespInfo and setRespInfo.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;

public class QiNiuUploadAlbumCoverTokenDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private ResponseInfo data;

    public ResponseInfo getRespInfo() {
        return data;
    }

    public void setRespInfo(ResponseInfo data) {
        this.data = data;
    }

    /**
     * albumId and isExist are boxed Integers, so a key missing from the JSON leaves them null
     * rather than 0.
     */
    public static class ResponseInfo {

        private String snowFlakeId;

        private String keyPrefix;

        private String uploadToken;

        private Integer albumId;

        private String district;

        private String url;

        private String surl;

        private String iurl;

        private Integer isExist;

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

        public Integer getAlbumId() {
            return albumId;
        }

        public void setAlbumId(Integer albumId) {
            this.albumId = albumId;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIurl() {
            return iurl;
        }

        public void setIurl(String iurl) {
            this.iurl = iurl;
        }

        public String getSurl() {
            return surl;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }

        /**
         * Guards against null before unboxing. For example, an isExist of 1 gives true, while
         * null, 0 or 2 each give false.
         */
        public boolean isExist() {
            return isExist != null && isExist.intValue() == 1;
        }

        /**
         * The int argument is autoboxed into the Integer field, so this setter can never store
         * null.
         */
        public void setIsExist(int isExist) {
            this.isExist = isExist;
        }
    }
}
