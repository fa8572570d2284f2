/*
 * Holds the envelope fields that every response subclass inherits, with two helpers that compare
 * code against the success and token-expired constants in CommonConstants.
 */
package com.ixvivik.ixvivik.data.entities.dto;

import com.google.gson.annotations.SerializedName;
import com.ixvivik.ixvivik.data.constants.CommonConstants;

/**
 * 所有接口响应的公共外壳：code、msg、result。"data" 由各子类按自己的类型声明，这里不能声明，
 * 否则 Gson 会因子类重复的 "data" 字段而报错。CustomGsonResponseBodyConverter 从别的包直接读取这些字段。
 */
public class BaseHttpResponseDTO {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    /**
     * 另一种报错方式的错误文字，msg 为空时转换器用它。
     */
    @SerializedName("result")
    public String result;

    /**
     * Only code is compared; msg and result play no part in either check.
     */
    public boolean isResponseSuccess() {
        return code == CommonConstants.SERVICE_API_RESP_CODE_SUCCESS;
    }

    public boolean isResponseTokenExpired() {
        return code == CommonConstants.SERVICE_API_RESP_CODE_TOKEN_EXPIRED;
    }
}
