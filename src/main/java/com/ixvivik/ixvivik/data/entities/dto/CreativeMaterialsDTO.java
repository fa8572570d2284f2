/*
 * Gson maps one page of creative works; each MaterialBean reuses the photo-batch fields and adds
 * the material id mid.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialBatchPhotosDTO;

import java.util.List;

/**
 * 一页创意作品（素材）。
 */
public class CreativeMaterialsDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private List<MaterialBean> data;

    public List<MaterialBean> getData() {
        return data;
    }

    /**
     * 作品与打包照片的字段、键名相同（封面、宽高、名称、描述、作者、点赞），只是以素材id标识。
     */
    public static class MaterialBean extends SocialBatchPhotosDTO {

        /**
         * 素材id
         */
        @SerializedName("mid")
        private String mid;

        /**
         * Gson can call this no-argument constructor by reflection even though it is private; the
         * cast picks the parent constructor that takes a String.
         */
        private MaterialBean() {
            super((String) null);
        }

        public String getMid() {
            return mid;
        }
    }
}
