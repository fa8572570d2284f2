/*
 * Wraps an album-list response: Gson maps "data" to SocialAlbumListDTO, whose "total" and
 * "albumList" keys fill the count and a list of MySocialAlbumDTO entries.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;
import com.ixvivik.ixvivik.data.entities.dto.internal.MySocialAlbumDTO;

import java.util.List;

public class MySocialAlbumListDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private SocialAlbumListDTO socialAlbumListDTO;

    public SocialAlbumListDTO getSocialAlbumListDTO() {
        return socialAlbumListDTO;
    }

    public void setSocialAlbumListDTO(SocialAlbumListDTO socialAlbumListDTO) {
        this.socialAlbumListDTO = socialAlbumListDTO;
    }

    public static class SocialAlbumListDTO {

        /**
         * Server-side total, which can exceed albumList's size on a single page; primitive int, so
         * a missing key reads as 0.
         */
        @SerializedName("total")
        private int total;

        @SerializedName("albumList")
        private List<MySocialAlbumDTO> albumList;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<MySocialAlbumDTO> getAlbumList() {
            return albumList;
        }

        public void setAlbumList(List<MySocialAlbumDTO> albumList) {
            this.albumList = albumList;
        }
    }

}
