/*
 * OkHttp interceptor that adds the stored user's token header to outgoing requests.
 */
package com.ixvivik.ixvivik.network.http.interceptor;

import com.ixvivik.ixvivik.manager.ClientUserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 补充公共参数：请求头里没有 token 时（只有微信绑定账号的请求自带临时 token），
 * 带上当前登录用户的 token；未登录时不加。
 */
public class AppendRequestParamIntercepter implements Interceptor {

    private static final String HEADER_TOKEN = "token";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = ClientUserManager.getInstance().getToken();
        // An empty token means logged out, so nothing is added; a token header already on the
        // request is kept instead of the stored one.
        if (!token.isEmpty() && request.header(HEADER_TOKEN) == null) {
            request = request.newBuilder().header(HEADER_TOKEN, token).build();
        }
        return chain.proceed(request);
    }
}
