/*
 * Gson maps the map album: data is a list of MapAlbumDTO, each pairing an address and coordinate
 * strings with the photos taken at that place.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图相册：按拍摄地点分组的照片。
 */
public class MapAlbumListDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private List<MapAlbumDTO> mapAlbumList;

    public List<MapAlbumDTO> getMapAlbumList() {
        return mapAlbumList;
    }

    public static class MapAlbumDTO {

        @SerializedName("address")
        private String address;
        /**
         * 纬度、经度，格式 "度,分,秒"；没有位置时为 ""
         */
        @SerializedName("latitude")
        private String latitude;
        /**
         * Uses the same "degrees,minutes,seconds" text as latitude and is also "" when there is no
         * location, so check for empty before splitting on commas.
         */
        @SerializedName("longitude")
        private String longitude;
        /**
         * Null when the key is missing from the group.
         */
        @SerializedName("photoList")
        private ArrayList<SocialPhotoDTO> photoList;

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public ArrayList<SocialPhotoDTO> getPhotoList() {
            return photoList;
        }
    }
}
