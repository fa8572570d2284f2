/*
 * Static calls for the creative-material endpoints, all sharing one lazily created CreativeService
 * proxy. Each method packs its arguments as alternating key/value pairs through jsonParams and
 * returns the service's Observable without subscribing to it, so callers choose the threads and
 * when the request runs.
 */
package com.ixvivik.ixvivik.network.http.wrapper;

import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.CreativeBannerDTO;
import com.ixvivik.ixvivik.data.entities.dto.CreativeMaterialsDTO;
import com.ixvivik.ixvivik.data.entities.dto.CreativeMenuDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserCreativeWorkDetailDTO;
import com.ixvivik.ixvivik.network.http.CreativeService;

import io.reactivex.Observable;

public class CreativeWrapper extends BaseServiceWrapper {

    /**
     * The holder idiom defers create() until the first getServiceInstance call, and class
     * initialization runs only once, so every caller gets the same proxy.
     */
    private static class ServiceInstanceHolder {
        private static final CreativeService SERVICE_INSTANCE =
                sharedRetrofitInstance().create(CreativeService.class);
    }

    public static final CreativeService getServiceInstance() {
        return ServiceInstanceHolder.SERVICE_INSTANCE;
    }

    public static Observable<CreativeBannerDTO> creativeBanner() {
        return getServiceInstance().creativeBanner();
    }

    // type：background / magic / sticker / frame
    public static Observable<CreativeMenuDTO> getChildTabList(String type) {
        // The type string is forwarded unchecked, so a value outside the four listed in the
        // comment above still reaches the server.
        return getServiceInstance().getChildTabList(jsonParams("type", type));
    }

    public static Observable<CreativeMaterialsDTO> getMaterialsList(int cid, int page, int size) {
        return getServiceInstance().getMaterialsList(jsonParams("cid", cid, "page", page, "size", size));
    }

    public static Observable<BaseStringRespDTO> updatePhotoLikeStatus(String mid, boolean like) {
        // The boolean is sent as status 1 or 0. The item is keyed by mid here, while the
        // social-album like and collect calls key by photoId.
        return getServiceInstance().updatePhotoLikeStatus(jsonParams("mid", mid, "status", like ? 1 : 0));
    }

    public static Observable<BaseStringRespDTO> updatePhotoCollectStatus(String mid, boolean collect) {
        return getServiceInstance().updatePhotoCollectStatus(jsonParams("mid", mid, "status", collect ? 1 : 0));
    }

    public static Observable<UserCreativeWorkDetailDTO> fetchUserCreativeWorkDetail(String mid) {
        return getServiceInstance().fetchUserCreativeWorkDetail(jsonParams("mid", mid));
    }
}
