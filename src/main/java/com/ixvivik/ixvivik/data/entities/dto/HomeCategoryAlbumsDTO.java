/*
 * Gson maps the response's "data" array onto a list of SocialBatchPhotosDTO entries. The list
 * stays null if the JSON has no "data" field.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialBatchPhotosDTO;

import java.util.List;

public class HomeCategoryAlbumsDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private List<SocialBatchPhotosDTO> albumList;

    public List<SocialBatchPhotosDTO> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<SocialBatchPhotosDTO> albumList) {
        this.albumList = albumList;
    }
}
