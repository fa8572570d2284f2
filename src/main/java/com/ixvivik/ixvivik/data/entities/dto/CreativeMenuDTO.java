/*
 * Gson maps the category tabs for one decoration type: data is an ArrayList of MenuBean, each
 * holding a category id and a tab title.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 某一装饰类型下的分类标签，每个分类一个页签。
 */
public class CreativeMenuDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private ArrayList<MenuBean> data;

    public ArrayList<MenuBean> getData() {
        return data;
    }

    public static class MenuBean {

        /**
         * A boxed Integer, so a missing key gives null rather than 0, and unboxing it would throw
         * NullPointerException.
         */
        @SerializedName("catagoryId")
        private Integer catagoryId;
        /**
         * 页签标题
         */
        @SerializedName("name")
        private String name;

        public Integer getCatagoryId() {
            return catagoryId;
        }

        public String getName() {
            return name;
        }
    }
}
