/*
 * Retrofit converter factory that pairs one Gson instance with two paths. Response bodies go
 * through CustomGsonResponseBodyConverter with a TypeAdapter for the declared type. Request bodies
 * are delegated to a GsonConverterFactory built on the same Gson, so both directions share its
 * settings.
 */
package com.ixvivik.ixvivik.network.http.converter.gson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson 转换器工厂：响应交给 CustomGsonResponseBodyConverter（先检查业务返回码再解析），
 * 请求体和 retrofit 的 GsonConverterFactory 一样由 Gson 写成 JSON。
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    private final Gson gson;
    private final GsonConverterFactory requestBodyConverterFactory;

    public static CustomGsonConverterFactory create(Gson gson) {
        return new CustomGsonConverterFactory(gson);
    }

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
        this.requestBodyConverterFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Accepts every response type, so Retrofit uses this factory for all of them; a fresh
        // adapter lookup happens each time Retrofit asks for a converter.
        return new CustomGsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestBodyConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
