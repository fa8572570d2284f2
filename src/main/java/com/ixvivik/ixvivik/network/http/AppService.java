package com.ixvivik.ixvivik.network.http;

import com.ixvivik.ixvivik.data.entities.dto.AppUpdateDTO;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * App相关
 */
public interface AppService {
    //检查更新
    @GET("/api/v1/app/upgrade")
    Observable<AppUpdateDTO> checkAppUpdate(@Query("osType") String osType, @Query("versionNum") String version);
}
