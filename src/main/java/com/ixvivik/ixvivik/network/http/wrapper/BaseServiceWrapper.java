package com.ixvivik.ixvivik.network.http.wrapper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.data.storage.StorageHelper;
import com.ixvivik.ixvivik.network.http.converter.gson.CustomGsonConverterFactory;
import com.ixvivik.ixvivik.network.http.interceptor.AppendRequestParamIntercepter;
import com.ixvivik.ixvivik.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class BaseServiceWrapper {

    private static Retrofit createRetrofitInstance(String baseUrl) {
        Gson gson = new GsonBuilder().create();
        CustomGsonConverterFactory gsonConverterFactory = CustomGsonConverterFactory.create(gson);

        // 配置OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.i("App===OkHttpClient===", message);
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .cache(new Cache(StorageHelper.getHttpCacheDir(App.getInstance().getApplicationContext()),
                        20 * 1024 * 1024)) // 缓存20M
                .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(httpLoggingInterceptor) // 注册日志拦截器
                .addNetworkInterceptor(new AppendRequestParamIntercepter()); // 补充公共参数拦截器

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit;
    }

    private static class SharedRetrofitInstanceHolder {
        private static final Retrofit RETROFIT_INSTANCE = createRetrofitInstance("http://service.example:8610");

        private static final Retrofit RETROFIT_INSTANCE_FOR_WECHAT_SERVICE = createRetrofitInstance("http://wechat.example");
    }

    public static final Retrofit sharedRetrofitInstance() {
        return SharedRetrofitInstanceHolder.RETROFIT_INSTANCE;
    }

    public static final Retrofit sharedRetrofitInstanceForWechatService() {
        return SharedRetrofitInstanceHolder.RETROFIT_INSTANCE_FOR_WECHAT_SERVICE;
    }
}
