/*
 * Gives static access to one TransmitService proxy built from the shared Retrofit instance. The
 * holder class creates the proxy on the first getServiceInstance call, and fetchUploadToken only
 * forwards to it.
 */
package com.ixvivik.ixvivik.network.http.wrapper;

import com.ixvivik.ixvivik.data.entities.dto.QiNiuUploadTokenDTO;
import com.ixvivik.ixvivik.network.http.TransmitService;

import io.reactivex.Observable;

public class TransmitServiceWrapper extends BaseServiceWrapper {

    private static class ServiceInstanceHolder {
        private static final TransmitService SERVICE_INSTANCE =
                sharedRetrofitInstance().create(TransmitService.class);
    }

    public static final TransmitService getServiceInstance() {
        return ServiceInstanceHolder.SERVICE_INSTANCE;
    }

    public static Observable<QiNiuUploadTokenDTO> fetchUploadToken() {
        return getServiceInstance().fetchUploadToken();
    }
}
