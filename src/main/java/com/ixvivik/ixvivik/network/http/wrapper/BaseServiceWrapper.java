/*
 * Builds the Retrofit clients shared by the service wrappers and offers helpers that turn
 * parameters into JSON or multipart request bodies. Each client combines the custom Gson
 * converter, the RxJava2 call adapter, body-level logging, a disk cache and a parameter-appending
 * network interceptor. Both clients sit in one holder class, so the first call to either accessor
 * creates both.
 */
package com.ixvivik.ixvivik.network.http.wrapper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.data.storage.StorageHelper;
import com.ixvivik.ixvivik.network.http.converter.gson.CustomGsonConverterFactory;
import com.ixvivik.ixvivik.network.http.interceptor.AppendRequestParamIntercepter;
import com.ixvivik.ixvivik.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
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
        // BODY level logs headers and full bodies of both requests and responses.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The cache holds at most 20 * 1024 * 1024 = 20,971,520 bytes. Timeouts are 15 s to
        // connect and 20 s per read. The network interceptor is skipped for responses served from
        // this cache.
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

    /**
     * A plain Gson separate from the one given to the converter; it only serializes request
     * bodies.
     */
    protected static final Gson GSON = new Gson();

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=UTF-8");

    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

    /**
     * 把对象写成 JSON 请求体
     */
    protected static RequestBody jsonBody(Object body) {
        // The string is encoded with the UTF-8 charset named in MEDIA_TYPE_JSON.
        return RequestBody.create(MEDIA_TYPE_JSON, GSON.toJson(body));
    }

    /**
     * 把参数写成 JSON 请求体，参数按“键, 值, 键, 值……”依次给出
     */
    protected static RequestBody jsonParams(Object... keysAndValues) {
        // LinkedHashMap keeps the pairs in call order. A repeated key keeps its first position but
        // takes the later value: ("a",1,"b",2,"a",3) gives {"a":3,"b":2}. An odd count makes
        // keysAndValues[i + 1] throw ArrayIndexOutOfBoundsException.
        Map<Object, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return jsonBody(params);
    }

    /**
     * multipart 请求的各部分：文字参数按“键, 值, 键, 值……”依次给出，每张图片一个以 imagePartName 为名的部分
     */
    protected static List<MultipartBody.Part> multipartParts(String imagePartName, List<File> images, String... keysAndValues) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            parts.add(MultipartBody.Part.createFormData(keysAndValues[i], keysAndValues[i + 1]));
        }
        for (File image : images) {
            parts.add(MultipartBody.Part.createFormData(imagePartName, image.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, image)));
        }
        return parts;
    }
}
