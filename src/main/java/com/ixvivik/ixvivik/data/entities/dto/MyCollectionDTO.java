/*
 * Wraps a favorites response: Gson maps "data" to MyCollection, where the "favorites" array
 * becomes the photo list and "totalNum" becomes the total count.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;

import java.util.List;

public class MyCollectionDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private MyCollection myCollection;

    public MyCollection getMyCollection() {
        return myCollection;
    }

    public void setMyCollection(MyCollection myCollection) {
        this.myCollection = myCollection;
    }

    public static class MyCollection {

        @SerializedName("favorites")
        private List<SocialPhotoDTO> photoList;

        /**
         * Total reported by the server, kept apart from photoList's size, which can be smaller on
         * one page; it stays 0 when "totalNum" is absent.
         */
        @SerializedName("totalNum")
        private long totalCount;

        public List<SocialPhotoDTO> getPhotoList() {
            return photoList;
        }

        public void setPhotoList(List<SocialPhotoDTO> photoListDTO) {
            this.photoList = photoListDTO;
        }

        public long getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(long totalCount) {
            this.totalCount = totalCount;
        }
    }
}
