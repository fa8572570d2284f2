/*
 * Declares the Retrofit endpoints for the signed-in user's profile: reading user info, looking up
 * an avatar by account, the password flows, editing the nickname and introduction, uploading an
 * avatar, changing the account, listing points records and sending feedback. setPasswordByToken,
 * setIntroduction and setNickname all post to the same /api/v1/app/editUser path, so only the
 * fields in the caller's RequestBody decide what changes. The multipart methods take lists of
 * parts. changeAccount alone returns a BaseHttpResponseDTO, and the other writes return
 * BaseStringRespDTO.
 */
package com.ixvivik.ixvivik.network.http;

import com.ixvivik.ixvivik.data.entities.dto.BaseHttpResponseDTO;
import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserInfoDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserIntegralRecordDTO;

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
import retrofit2.http.Query;

/**
 * The password can be set three ways: by token via editUser, by old password via
 * pc/setPasswdByPass, or by SMS code through the pair of account/pwd paths. setAvatar posts to
 * /user/editAvatar, outside the /api/v1 prefix, and sends a no-cache header.
 */
public interface UserInfoService {
    //获取用户信息
    @POST("/api/v1/pc/getUserInfo")
    Observable<UserInfoDTO> getUserInfo();

    //根据账号获取头像
    @GET("/api/v1/app/getAvatarByAccount?")
    Observable<BaseStringRespDTO> fetchAvatarByAccount(@Query("account") String account);

    //设置密码，通过token
    @POST("/api/v1/app/editUser")
    Observable<BaseStringRespDTO> setPasswordByToken(@Body RequestBody requestBody);

    //设置密码、通过旧密码
    @POST("/api/v1/pc/setPasswdByPass")
    Observable<BaseStringRespDTO> setPasswordByOldPassword(@Body RequestBody requestBody);

    //发送设置密码时的短信验证码
    @POST("/api/v1/app/account/pwd/send")
    Observable<BaseStringRespDTO> setPasswordSendCode(@Body RequestBody requestBody);

    //设置密码（通过手机验证码）
    @POST("/api/v1/app/account/pwd/checkcode")
    Observable<BaseStringRespDTO> setPassword(@Body RequestBody requestBody);

    //设置简介
    @POST("/api/v1/app/editUser")
    Observable<BaseStringRespDTO> setIntroduction(@Body RequestBody requestBody);

    //设置昵称
    @POST("/api/v1/app/editUser")
    Observable<BaseStringRespDTO> setNickname(@Body RequestBody requestBody);


    //设置头像
    @Headers("Cache-Control: no-cache")
    @Multipart
    @POST("/user/editAvatar")
    Observable<BaseStringRespDTO> setAvatar(@Part List<MultipartBody.Part> file);


    //修改帐号
    @POST("/api/v1/pc/changeThePhoneOrEmail")
    Observable<BaseHttpResponseDTO> changeAccount(@Body RequestBody requestBody);



    //获取用户积分列表
    @POST("/api/v1/app/point/rule")
    Observable<UserIntegralRecordDTO> fetchIntegralRecordList(@Body RequestBody body);



    //提交反馈意见
    @Multipart
    @POST("/api/v1/pc/feedback")
    Observable<BaseStringRespDTO> feedback(@Part List<MultipartBody.Part> files);


}
