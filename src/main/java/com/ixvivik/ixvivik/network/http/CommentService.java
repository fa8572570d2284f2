/*
 * Declares the Retrofit endpoints for liking, posting, replying to and listing comments, as two
 * parallel sets: one under /api/v1/app for photo albums and one under /api/v1/materials for
 * creative works. Each method takes a RequestBody built by the caller and returns an RxJava
 * Observable that Retrofit fills with the parsed response. Top-level message lists come back as
 * CommentListDTO, and second-level reply lists as ComCommentListDTO. The leading slash on each
 * path makes Retrofit resolve it from the host root of the base URL.
 */
package com.ixvivik.ixvivik.network.http;

import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.ComCommentListDTO;
import com.ixvivik.ixvivik.data.entities.dto.CommentListDTO;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * No method holds state, so any method can be called in any order; writes return only a
 * BaseStringRespDTO, so callers must refetch a list to see the change.
 */
public interface CommentService {
     //点赞图集留言
    @POST("/api/v1/app/leave/love")
    Observable<BaseStringRespDTO> praiseComment(@Body RequestBody requestBody);

    //评论图集留言
    @POST("/api/v1/app/photo/leavemsg")
    Observable<BaseStringRespDTO> commentPhoto(@Body RequestBody requestBody);

    //评论图集留言列表
    @POST("/api/v1/app/photo/msgList")
    Observable<CommentListDTO> photoCommentList(@Body RequestBody requestBody);

    //评论留言
    @POST("/api/v1/app/comment/reply")
    Observable<BaseStringRespDTO> comComment(@Body RequestBody requestBody);

    //点赞评论留言
    @POST("/api/v1/app/comment/love")
    Observable<BaseStringRespDTO> praiseComComment(@Body RequestBody requestBody);

    //开放作品点赞留言
    @POST("/api/v1/materials/msgLove")
    Observable<BaseStringRespDTO> praiseCreativeWorkComment(@Body RequestBody requestBody);

    //开放作品发布留言
    @POST("/api/v1/materials/leavemsg")
    Observable<BaseStringRespDTO> commentCreativeWork(@Body RequestBody requestBody);

    //开放作品留言列表
    @POST("/api/v1/materials/msgList")
    Observable<CommentListDTO> creativeWorkCommentList(@Body RequestBody requestBody);

    //开放作品评论
    @POST("/api/v1/materials/msgReply")
    Observable<BaseStringRespDTO> comCreativeWorkComment(@Body RequestBody requestBody);

    //开放作品点赞评论
    @POST("/api/v1/materials/commentLove")
    Observable<BaseStringRespDTO> praiseComCreativeWorkComment(@Body RequestBody requestBody);

    /**
     * The creative-work counterpart of comCommentList: it returns the same ComCommentListDTO for
     * the replies under one message.
     */
    @POST("/api/v1/materials/commentList")
    Observable<ComCommentListDTO> comCreativeWorkCommentList(@Body RequestBody requestBody);


     //相册评论留言列表->二级评论列表
    @POST("/api/v1/app/photo/commentList")
    Observable<ComCommentListDTO> comCommentList(@Body RequestBody requestBody);


}
