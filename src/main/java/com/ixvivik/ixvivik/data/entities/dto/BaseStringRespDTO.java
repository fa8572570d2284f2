/*
 * Adds a string data field to the common response envelope; getData returns null when data is
 * absent.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;

/**
 * "data" 为字符串（或 null）的响应，例如新头像的 URL。
 */
public class BaseStringRespDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
