/*
 * Converts each HTTP response body into the requested type in two passes. The body is read once
 * into a string and parsed as the shared response envelope to check its status, and only then
 * decoded again by the type adapter for T. A failed envelope is reported to CrashReport and thrown
 * as ServiceApiException, so the caller gets no value. An expired token clears the current user
 * and posts an event, but the body is still decoded and returned.
 */
package com.ixvivik.ixvivik.network.http.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.BaseHttpResponseDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.network.http.exception.ServiceApiException;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Converter;

public class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        //下面的代码需要为了从字符串数据中解析出错误码，需要读出json字符串
        String bodyString = value.string();
        BaseHttpResponseDTO response = gson.fromJson(bodyString, BaseHttpResponseDTO.class);

        // Only a response that is neither successful nor token-expired counts as an error; an
        // expired token falls through to normal decoding.
        if (!response.isResponseSuccess() && !response.isResponseTokenExpired()) { /// 错误分支，此时是error信息
            value.close();

            // The message is chosen in this order: msg, then result, then the localized
            // retry-later text. For example, msg null with result set gives
            // ServiceApiException(code, result).
            if (response.msg != null) {
                ServiceApiException serviceApiException = new ServiceApiException(response.code, response.msg);

                CrashReport.postCatchedException(serviceApiException);
                throw serviceApiException;
            }

            if (response.result != null) { // 另一种报错方式
                ServiceApiException serviceApiException = new ServiceApiException(response.code, response.result);

                CrashReport.postCatchedException(serviceApiException);
                throw serviceApiException;
            }

            // unknown exception
            ServiceApiException serviceApiException = new ServiceApiException(response.code, App.getContext().getString(R.string.tips_retry_later));
            CrashReport.postCatchedException(serviceApiException);
            throw serviceApiException;
        }

        //token过期
        if(response.isResponseTokenExpired()){
            ClientUserManager.getInstance().setCurrentUser(null);
            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TOKEN_EXPIRED, null));
        }

        MediaType contentType = value.contentType();
        // The string is encoded with the same charset the reader then decodes with, defaulting to
        // UTF-8, so the reader yields bodyString unchanged.
        Charset charset = contentType != null ? contentType.charset(UTF_8) : UTF_8;
        InputStream inputStream = new ByteArrayInputStream(bodyString.getBytes(charset));
        Reader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {
            // Closes the body whether the adapter returns or throws.
            value.close();
        }
    }
}
