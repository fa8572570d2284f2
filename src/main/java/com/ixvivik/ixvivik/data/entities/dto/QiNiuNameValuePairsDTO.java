/*
 * Holds the district and three URLs from an upload result, filled in by Gson through the field
 * names.
 */
package com.ixvivik.ixvivik.data.entities.dto;

/**
 * 七牛上传结果中的地址信息。不加注解：Gson 按字段名把它写进 callBackResultVos。
 */
public class QiNiuNameValuePairsDTO {

    private String district;

    private String iurl;

    private String surl;

    private String url;

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setIurl(String iurl) {
        this.iurl = iurl;
    }

    /**
     * Returns the surl value that Gson filled from the matching key, or null if that key was
     * absent.
     */
    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
