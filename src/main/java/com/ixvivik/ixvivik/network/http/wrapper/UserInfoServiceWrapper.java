/*
 * Static layer over one lazily created UserInfoService proxy for profile reads and edits, password
 * setting, account change, point records and feedback. Most methods forward jsonParams key/value
 * pairs. The avatar and feedback calls send files through multipartParts, and changeAccount alone
 * converts its response type before returning.
 */
package com.ixvivik.ixvivik.network.http.wrapper;

import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserInfoDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserIntegralRecordDTO;
import com.ixvivik.ixvivik.network.http.UserInfoService;

import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class UserInfoServiceWrapper extends BaseServiceWrapper {

    private static class ServiceInstanceHolder {
        private static final UserInfoService SERVICE_INSTANCE =
                sharedRetrofitInstance().create(UserInfoService.class);
    }

    public static final UserInfoService getServiceInstance() {
        return ServiceInstanceHolder.SERVICE_INSTANCE;
    }

    public static Observable<UserInfoDTO> getUserInfo() {
        return getServiceInstance().getUserInfo();
    }

    public static Observable<BaseStringRespDTO> fetchAvatarByAccount(String account) {
        // The account is passed as a plain argument, not wrapped in jsonParams.
        return getServiceInstance().fetchAvatarByAccount(account);
    }

    // 已登录用户直接设置密码（凭 token）
    public static Observable<BaseStringRespDTO> setPassword(String md5Password) {
        // Calls setPasswordByToken, an endpoint different from the three-argument overload, and
        // sends only the password.
        return getServiceInstance().setPasswordByToken(jsonParams("password", md5Password));
    }

    // 凭手机/邮箱验证码设置密码
    public static Observable<BaseStringRespDTO> setPassword(String account, String code, String md5Password) {
        return getServiceInstance().setPassword(jsonParams("account", account, "code", code, "password", md5Password));
    }

    public static Observable<BaseStringRespDTO> setPasswordSendCode(String account) {
        return getServiceInstance().setPasswordSendCode(jsonParams("account", account));
    }

    public static Observable<BaseStringRespDTO> setIntroduction(String introduction) {
        return getServiceInstance().setIntroduction(jsonParams("introduction", introduction));
    }

    public static Observable<BaseStringRespDTO> setNickname(String nickname) {
        // The server key is nickName with a capital N.
        return getServiceInstance().setNickname(jsonParams("nickName", nickname));
    }

    public static Observable<BaseStringRespDTO> setAvatar(File avatar) {
        // The single file is wrapped in a singleton list under the part name file, singular, while
        // feedback uses files.
        return getServiceInstance().setAvatar(multipartParts("file", Collections.singletonList(avatar)));
    }

    // 接口回的是 BaseHttpResponseDTO，调用方按 BaseStringRespDTO 接收
    public static Observable<BaseStringRespDTO> changeAccount(String newAccount, String code) {
        // map serializes the response with GSON and parses it back as BaseStringRespDTO, so values
        // carry over by matching field names. A failed request errors before map runs.
        return getServiceInstance().changeAccount(jsonParams("account", newAccount, "code", code))
                .map(response -> GSON.fromJson(GSON.toJson(response), BaseStringRespDTO.class));
    }

    public static Observable<UserIntegralRecordDTO> fetchIntegralRecordList(int page, int size) {
        return getServiceInstance().fetchIntegralRecordList(jsonParams("page", page, "size", size));
    }

    public static Observable<BaseStringRespDTO> feedback(String account, String question, String suggestion,
                                                         String option, String score, List<File> images) {
        // Images go under files, and every text field, including score, is passed as a String
        // key/value pair.
        return getServiceInstance().feedback(multipartParts("files", images, "account", account,
                "question", question, "suggestion", suggestion, "option", option, "score", score));
    }
}
