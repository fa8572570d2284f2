/*
 * Gson maps a "data" array onto an ArrayList of SocialPhotoDTO. This class does not extend
 * BaseHttpResponseDTO, so "data" is the only key it reads.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;

import java.util.ArrayList;

public class SocialAlbumPhotosDTO {

    @SerializedName("data")
    private ArrayList<SocialPhotoDTO> photoList;

    public ArrayList<SocialPhotoDTO> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<SocialPhotoDTO> photoList) {
        this.photoList = photoList;
    }
}
