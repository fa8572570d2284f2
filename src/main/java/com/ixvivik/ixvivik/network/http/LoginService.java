/*
 * Declares the Retrofit endpoints for sending SMS codes, password or code login, logout and WeChat
 * sign-in with account binding. sendVerificationCode, passwordLogin and verificationCodeLogin are
 * each overloaded: one form posts form-encoded @Field values and the other posts a caller-built
 * RequestBody to the same path, so the caller picks the encoding. Every login call returns a
 * UserInfoDTO.
 */
package com.ixvivik.ixvivik.network.http;

import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserInfoDTO;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 登录相关
 */
public interface LoginService {

    //发送短信验证码
    @FormUrlEncoded
    @POST("/api/v1/pc/sendCommonCode")
    Observable<BaseStringRespDTO> sendVerificationCode(@Field("account") String phone);

    //发送短信验证码
    @POST("/api/v1/pc/sendCommonCode")
    Observable<BaseStringRespDTO> sendVerificationCode(@Body RequestBody requestBody);

    //账号密码登陆
    @FormUrlEncoded
    @POST("/api/v1/pc/pclogin")
    Observable<UserInfoDTO> passwordLogin(@Field("account") String account,
                                          @Field("password") String password);

    //账号密码登陆
    @POST("/api/v1/pc/pclogin")
    Observable<UserInfoDTO> passwordLogin(@Body RequestBody requestBody);

    //验证码登陆
    @FormUrlEncoded
    @POST("/api/v1/pc/checkcode")
    Observable<UserInfoDTO> verificationCodeLogin(@Field("account") String account,
                                                  @Field("code") String code);

    //验证码登陆
    @POST("/api/v1/pc/checkcode")
    Observable<UserInfoDTO> verificationCodeLogin(@Body RequestBody requestBody);

    //退出登陆
    @POST("/api/v1/pc/logout")
    Observable<BaseStringRespDTO> logout();

    //微信授权登录
    @GET("/api/v1/app/wxlogin?")
    Observable<UserInfoDTO> wxLogin(@Query("code") String code);

    /**
     * Unlike the other calls, this one takes a token argument and sends it as a "token" request
     * header, so the caller must pass it in; the result is a full UserInfoDTO.
     */
    @POST("/api/v1/app/acount/checkBinding")
    Observable<UserInfoDTO> wxBindAccount(@Body RequestBody requestBody,@Header("token")String token);

    /**
     * Posts to a different path than checkBinding and returns only a string response, not user
     * info.
     */
    @POST("/api/v1/app/accountBinding")
    Observable<BaseStringRespDTO> wxBindAccountSendCode(@Body RequestBody requestBody);
}
