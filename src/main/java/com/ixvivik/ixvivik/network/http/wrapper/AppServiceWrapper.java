/*
 * Gives static access to one AppService proxy built from the shared Retrofit instance. The holder
 * class creates the proxy on the first getServiceInstance call, and checkAppUpdate only forwards
 * to it.
 */
package com.ixvivik.ixvivik.network.http.wrapper;

import com.ixvivik.ixvivik.data.entities.dto.AppUpdateDTO;
import com.ixvivik.ixvivik.network.http.AppService;

import io.reactivex.Observable;

public class AppServiceWrapper extends BaseServiceWrapper {

    private static class ServiceInstanceHolder {
        private static final AppService SERVICE_INSTANCE =
                sharedRetrofitInstance().create(AppService.class);
    }

    public static final AppService getServiceInstance() {
        return ServiceInstanceHolder.SERVICE_INSTANCE;
    }

    public static Observable<AppUpdateDTO> checkAppUpdate(String platform, String versionName) {
        return getServiceInstance().checkAppUpdate(platform, versionName);
    }
}
