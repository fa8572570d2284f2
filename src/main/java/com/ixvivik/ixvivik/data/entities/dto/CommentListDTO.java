/*
 * Gson maps one page of top-level comments: data is a list of CommentDTO, each with its author,
 * text, time, and like and reply counts. isPraise and praiseNum have setters, so the like state of
 * a displayed comment can be changed in place.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一页一级评论。
 */
public class CommentListDTO extends BaseHttpResponseDTO {

    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    private List<CommentDTO> commentList;

    public List<CommentDTO> getCommentList() {
        return commentList;
    }

    public static class CommentDTO {

        /**
         * 评论id，调用方会对它调用 isEmpty()，服务器不应下发 null。
         */
        @SerializedName("msgId")
        private String msgId;
        @SerializedName("userId")
        private String userId;
        @SerializedName("userName")
        private String userName;
        @SerializedName("userAvatar")
        private String userAvatar;
        @SerializedName("comment")
        private String comment;
        /**
         * 原样显示的评论时间
         */
        @SerializedName("commentTime")
        private String commentTime;
        /**
         * 当前用户是否已点赞：0 否，1 是
         */
        @SerializedName("isPraise")
        private int isPraise;
        @SerializedName("praiseNum")
        private int praiseNum;
        /**
         * 回复数，0 时不显示“更多”
         */
        @SerializedName("commentNum")
        private int commentNum;

        public String getMsgId() {
            return msgId;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getComment() {
            return comment;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public int getIsPraise() {
            return isPraise;
        }

        /**
         * Keep the value at 0 or 1 so it matches the rule given on the field.
         */
        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        /**
         * Changes only the local count; nothing is sent from here.
         */
        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        /**
         * A primitive, so a missing key reads as 0, which hides the "more" entry.
         */
        public int getCommentNum() {
            return commentNum;
        }
    }
}
