/*
 * Holds the request data for saving uploaded photos: a target album id, a description, a list of
 * QiNiuNameValuePairsDTO callback results and a list of MD5 strings. It has only plain fields and
 * accessors.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import java.util.List;

public class QiNiuUploadPhotoRequestDTO {

    private Integer albumId;

    public Integer getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Integer albumId) {
        this.albumId = albumId;
    }

    public String getDiscrp() {
        return discrp;
    }

    public void setDiscrp(String discrp) {
        this.discrp = discrp;
    }

    public List<QiNiuNameValuePairsDTO> getCallBackResultVos() {
        return callBackResultVos;
    }

    public void setCallBackResultVos(List<QiNiuNameValuePairsDTO> callBackResultVos) {
        this.callBackResultVos = callBackResultVos;
    }

    public List<String> getMd5List() {
        return md5List;
    }

    public void setMd5List(List<String> md5List) {
        this.md5List = md5List;
    }

    /**
     * These fields are declared below the accessors that use them, which Java permits, so their
     * position has no effect.
     */
    private String discrp;

    private List<QiNiuNameValuePairsDTO> callBackResultVos;

    private List<String> md5List;

}
