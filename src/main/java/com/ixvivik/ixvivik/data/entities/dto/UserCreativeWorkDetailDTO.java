/*
 * Gson maps the response's "data" array onto a list of SocialPhotoDTO photos; the list stays null
 * when "data" is missing.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;

import java.util.List;

public class UserCreativeWorkDetailDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private List<SocialPhotoDTO> photoList;

    public List<SocialPhotoDTO> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<SocialPhotoDTO> photoList) {
        this.photoList = photoList;
    }
}
