/*
 * Gson maps one page of replies: data holds a ComCommentRespDTO that wraps two lists, one for each
 * reply key, and each ComCommentDTO is a single reply. status and love have setters, so the like
 * state and count of a displayed reply can be changed in place.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一页二级评论（回复）。照片的回复在 "replyList"，创意作品的回复在 "materialReplyList"。
 */
public class ComCommentListDTO extends BaseHttpResponseDTO {

    @SerializedName("data")
    private ComCommentRespDTO comCommentRespDTO;

    public ComCommentRespDTO getComCommentRespDTO() {
        return comCommentRespDTO;
    }

    /**
     * The key the response lacks leaves its list null, so a caller has to read the getter that
     * matches the kind of item it asked about.
     */
    public static class ComCommentRespDTO {

        @SerializedName("replyList")
        private List<ComCommentDTO> comCommentList;

        @SerializedName("materialReplyList")
        private List<ComCommentDTO> comCommentList2;

        public List<ComCommentDTO> getComCommentList() {
            return comCommentList;
        }

        public List<ComCommentDTO> getComCommentList2() {
            return comCommentList2;
        }
    }

    /**
     * A missing key leaves the primitive fields at 0 and the strings at null.
     */
    public static class ComCommentDTO {

        /**
         * 回复id
         */
        @SerializedName("id")
        private int id;
        /**
         * 所属一级评论id
         */
        @SerializedName("msgid")
        private int msgid;
        @SerializedName("fromUid")
        private int fromUid;
        @SerializedName("fromHead")
        private String fromHead;
        @SerializedName("fromNickname")
        private String fromNickname;
        @SerializedName("toNickname")
        private String toNickname;
        @SerializedName("content")
        private String content;
        /**
         * 可能为 null，此时显示 addtime
         */
        @SerializedName("createTime")
        private String createTime;
        /**
         * 回复时间，单位秒
         */
        @SerializedName("addtime")
        private long addtime;
        /**
         * 当前用户是否已点赞：0 否，1 是
         */
        @SerializedName("status")
        private int status;
        /**
         * 点赞数
         */
        @SerializedName("love")
        private int love;

        public int getId() {
            return id;
        }

        public int getMsgid() {
            return msgid;
        }

        public int getFromUid() {
            return fromUid;
        }

        public String getFromHead() {
            return fromHead;
        }

        public String getFromNickname() {
            return fromNickname;
        }

        public String getToNickname() {
            return toNickname;
        }

        public String getContent() {
            return content;
        }

        /**
         * Null when the key is absent; the caller then formats getAddtime instead.
         */
        public String getCreateTime() {
            return createTime;
        }

        public long getAddtime() {
            return addtime;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Changes only this object; nothing is sent to the server from here.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getLove() {
            return love;
        }

        /**
         * Changes only the local count held by this object.
         */
        public void setLove(int love) {
            this.love = love;
        }
    }
}
