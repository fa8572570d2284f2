package com.ixvivik.ixvivik.network.http;

import com.ixvivik.ixvivik.data.entities.dto.QiNiuUploadTokenDTO;

import io.reactivex.Observable;

import retrofit2.http.POST;

/**
 * 上传传图服务相关
 */
public interface TransmitService {
    //七牛云生成上传令牌
    @POST("/qiniu/getToken")
    Observable<QiNiuUploadTokenDTO> fetchUploadToken();
}
