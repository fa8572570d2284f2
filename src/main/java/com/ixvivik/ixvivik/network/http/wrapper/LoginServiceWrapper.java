/*
 * Static entry points for login, verification codes, logout and authorization login and binding.
 * Most calls use the proxy built on the shared Retrofit instance, and only wxLogin uses a second
 * proxy of the same interface built on a separate Retrofit instance. Plain login calls pass their
 * strings straight to the service, while the binding calls wrap account and code with jsonParams.
 */
package com.ixvivik.ixvivik.network.http.wrapper;

import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserInfoDTO;
import com.ixvivik.ixvivik.network.http.LoginService;

import io.reactivex.Observable;

public class LoginServiceWrapper extends BaseServiceWrapper {

    /**
     * Both proxies sit in one holder, so the first access to either field builds both of them.
     */
    private static class ServiceInstanceHolder {
        private static final LoginService SERVICE_INSTANCE =
                sharedRetrofitInstance().create(LoginService.class);

        // 微信授权登录走微信服务
        private static final LoginService WECHAT_SERVICE_INSTANCE =
                sharedRetrofitInstanceForWechatService().create(LoginService.class);
    }

    public static final LoginService getServiceInstance() {
        return ServiceInstanceHolder.SERVICE_INSTANCE;
    }

    public static Observable<BaseStringRespDTO> sendVerificationCode(String account) {
        return getServiceInstance().sendVerificationCode(account);
    }

    public static Observable<UserInfoDTO> passwordLogin(String account, String md5Password) {
        // The password is forwarded exactly as received, with no hashing in this method.
        return getServiceInstance().passwordLogin(account, md5Password);
    }

    public static Observable<UserInfoDTO> verificationCodeLogin(String account, String code) {
        return getServiceInstance().verificationCodeLogin(account, code);
    }

    public static Observable<BaseStringRespDTO> logout() {
        return getServiceInstance().logout();
    }

    public static Observable<UserInfoDTO> wxLogin(String code) {
        return ServiceInstanceHolder.WECHAT_SERVICE_INSTANCE.wxLogin(code);
    }

    public static Observable<UserInfoDTO> wxBindAccount(String wxToken, String account, String code) {
        // The token travels as its own service argument, separate from the parameter object that
        // holds account and code.
        return getServiceInstance().wxBindAccount(jsonParams("account", account, "code", code), wxToken);
    }

    public static Observable<BaseStringRespDTO> wxBindAccountSendCode(String account) {
        return getServiceInstance().wxBindAccountSendCode(jsonParams("account", account));
    }
}
