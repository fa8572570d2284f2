package com.ixvivik.ixvivik.network.http;

import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.CreativeBannerDTO;
import com.ixvivik.ixvivik.data.entities.dto.CreativeMaterialsDTO;
import com.ixvivik.ixvivik.data.entities.dto.CreativeMenuDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserCreativeWorkDetailDTO;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 创意相关
 */
public interface CreativeService {
    //创意banner
    @GET("/api/v1/pc/banner/query")
    Observable<CreativeBannerDTO> creativeBanner();

    //获取菜单列表
    @POST("/api/v1/materials/bgTags")
    Observable<CreativeMenuDTO> getChildTabList(@Body RequestBody requestBody);

    //获取列表数据
    @POST("/api/v1/materials/list")
    Observable<CreativeMaterialsDTO> getMaterialsList(@Body RequestBody requestBody);

    //更新创意作品点赞状态
    @POST("/api/v1/materials/love")
    Observable<BaseStringRespDTO> updatePhotoLikeStatus(@Body RequestBody requestBody);

    //更新创意作品收藏状态
    @POST("/api/v1/materials/favorite")
    Observable<BaseStringRespDTO> updatePhotoCollectStatus(@Body RequestBody requestBody);

    //获取用户创意作品详情
    @POST("/api/v1/materials/details")
    Observable<UserCreativeWorkDetailDTO> fetchUserCreativeWorkDetail(@Body RequestBody requestBody);
}
