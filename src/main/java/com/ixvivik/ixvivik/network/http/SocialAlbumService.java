/*
 * Declares the Retrofit endpoints for the social album feature: Qiniu upload tokens and upload
 * confirmation, multipart photo and album uploads, album and photo listing and deletion, home
 * feeds, photo detail, fans and follows, and like, follow and collect toggles. The paths under
 * /qiniu issue tokens and accept upload results, and the rest live under /api/v1. Most methods
 * post a caller-built RequestBody; the multipart methods take a list of parts instead, and
 * editAlbum also sends a no-cache header. Each returns an RxJava Observable of the parsed DTO.
 */
package com.ixvivik.ixvivik.network.http;

import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.HomeCategoryAlbumsDTO;
import com.ixvivik.ixvivik.data.entities.dto.MapAlbumListDTO;
import com.ixvivik.ixvivik.data.entities.dto.MyCollectionDTO;
import com.ixvivik.ixvivik.data.entities.dto.MySocialAlbumListDTO;
import com.ixvivik.ixvivik.data.entities.dto.QiNiuUploadAlbumCoverTokenDTO;
import com.ixvivik.ixvivik.data.entities.dto.QiNiuUploadTokenDTO;
import com.ixvivik.ixvivik.data.entities.dto.SocialAlbumPhotosDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserFansDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserFollowsDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserSocialBatchPhotosDetailDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserSocialHomeInfoDTO;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 社交相册模块相关
 */
public interface SocialAlbumService {
    //七牛云生成上传令牌
    @POST("/qiniu/getUploadToken")
    Observable<QiNiuUploadTokenDTO> fetchUploadToken(@Body RequestBody requestBody);

    //七牛云上传结果确认
    @POST("/qiniu/uploadResult")
    Observable<BaseStringRespDTO> confirmUpload(@Body RequestBody requestBody);

    //七牛云回调创建新相册
    @POST("/qiniu/album/callback/confirm")
    Observable<BaseStringRespDTO> editAlbumQiNiu(@Body RequestBody requestBody);

    //获取七牛云封面令牌
    @POST("/qiniu/getUploadTokenForAlbumAddOrUpdate")
    Observable<QiNiuUploadAlbumCoverTokenDTO> fetchUploadAlbumCoverToken(@Body RequestBody requestBody);

    // 批量上传照片
    @Multipart
    @POST("/api/v1/app/photo/batchUpload")
    Observable<BaseStringRespDTO> uploadPhotos(@Part List<MultipartBody.Part> file);

    //编辑相册
    @Headers("Cache-Control:no-cache")
    @Multipart
    @POST("/api/v1/app/addForApp")
    Observable<BaseStringRespDTO> editAlbum(@Part List<MultipartBody.Part> file);

    //查看相册图片列表
    @POST("/api/v1/app/imageList")
    Observable<SocialAlbumPhotosDTO> fetchAlbumPhotos(@Body RequestBody requestBody);

    //批量删除图片
    @POST("/api/v1/app/photo/batchDel")
    Observable<BaseStringRespDTO> delPhotoBatch(@Body RequestBody requestBody);


    //删除图片
    @POST("/api/v1/album/delImage")
    Observable<BaseStringRespDTO> delPhoto(@Body RequestBody requestBody);

    //我的图集列表
    @POST("/api/v1/app/myalbum")
    Observable<MySocialAlbumListDTO> myAlbumList(@Body RequestBody requestBody);

    /**
     * An overload of myAlbumList with no body, sent as a GET to /api/v1/album/myalbum rather than
     * /api/v1/app/myalbum. Java selects between the two by argument count, and both parse into
     * MySocialAlbumListDTO.
     */
    @GET("/api/v1/album/myalbum")
    Observable<MySocialAlbumListDTO> myAlbumList();

    //删除相册
    @POST("/api/v1/album/del")
    Observable<BaseStringRespDTO> delAlbum(@Body RequestBody requestBody);

    //获取首页分类下的图集
    @POST("/api/v1/app/photo/recommend")
    Observable<HomeCategoryAlbumsDTO> fetchHomeRecommendAlbumList(@Body RequestBody requestBody);

    /**
     * This is the popular feed. It has the same signature and DTO as the recommend feed and
     * differs only in the "hot" path, so one caller can switch feeds by choosing the method.
     */
    @POST("/api/v1/app/photo/hot")
    Observable<HomeCategoryAlbumsDTO> fetchHomePopularAlbumList(@Body RequestBody requestBody);

    /**
     * This is the latest feed, at the "newest" path. It has the same body and
     * HomeCategoryAlbumsDTO result as the other home feeds.
     */
    @POST("/api/v1/app/photo/newest")
    Observable<HomeCategoryAlbumsDTO> fetchHomeLatestAlbumList(@Body RequestBody requestBody);

    /**
     * This is the feed of followed users, at photo/myfocus. It is distinct from fetchMyFollows,
     * which posts to app/myfocus and returns a follow list rather than albums.
     */
    @POST("/api/v1/app/photo/myfocus")
    Observable<HomeCategoryAlbumsDTO> fetchHomeMyFollowAlbumList(@Body RequestBody requestBody);

    /**
     * Returns the same UserSocialBatchPhotosDetailDTO as fetchUserSocialBatchPhotosDetail but from
     * photo/detail, so both screens can share one parser.
     */
    @POST("/api/v1/app/photo/detail")
    Observable<UserSocialBatchPhotosDetailDTO> fetchUserSocialAlbumPhotosDetail(@Body RequestBody requestBody);

    /**
     * Has the same result type as the method above, from photo/index/detail instead of
     * photo/detail.
     */
    @POST("/api/v1/app/photo/index/detail")
    Observable<UserSocialBatchPhotosDetailDTO> fetchUserSocialBatchPhotosDetail(@Body RequestBody requestBody);
    //用户相关
    @POST("/api/v1/app/others/profile")
    Observable<UserSocialHomeInfoDTO> fetchUserSocialHomeInfo(@Body RequestBody requestBody);

    /**
     * Fans of the current user; it shares UserFansDTO with fetchUserFans, which posts to
     * otherFans.
     */
    @POST("/api/v1/app/myfans")
    Observable<UserFansDTO> fetchMyFans(@Body RequestBody requestBody);

    /**
     * Follows of the current user; it shares UserFollowsDTO with fetchUserFollows, which posts to
     * otherFocus.
     */
    @POST("/api/v1/app/myfocus")
    Observable<UserFollowsDTO> fetchMyFollows(@Body RequestBody requestBody);

    /**
     * Fans of another user; the result type matches fetchMyFans, so one adapter can show either
     * list.
     */
    @POST("/api/v1/app/otherFans")
    Observable<UserFansDTO> fetchUserFans(@Body RequestBody requestBody);

    /**
     * Follows of another user; the result type matches fetchMyFollows.
     */
    @POST("/api/v1/app/otherFocus")
    Observable<UserFollowsDTO> fetchUserFollows(@Body RequestBody requestBody);


    //更新关注状态
    @POST("/api/v1/app/focuyou")
    Observable<BaseStringRespDTO> updateFollowStatus(@Body RequestBody requestBody);

    //更新图集点赞状态
    @POST("/api/v1/app/loveyou")
    Observable<BaseStringRespDTO> updatePhotoLikeStatus(@Body RequestBody requestBody);

    //更新图集收藏状态
    @POST("/api/v1/app/photo/fav")
    Observable<BaseStringRespDTO> updatePhotoCollectStatus(@Body RequestBody requestBody);

    //获取我的收藏
    @POST("/api/v1/app/photo/favList")
    Observable<MyCollectionDTO> fetchMyCollection(@Body RequestBody requestBody);

    //社交相册列表数据（首页地图列表）
    @POST("/api/v1/app/albumMap")
    Observable<MapAlbumListDTO> mapAlbumList();
}
