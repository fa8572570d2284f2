/*
 * Static layer over one SocialAlbumService proxy for uploads, album and photo management, home
 * feeds, follow and fan lists, and like and collect toggles. Arguments are packed as key/value
 * pairs with jsonParams, a whole request object with jsonBody, and files with multipartParts.
 * Every method returns the service Observable unsubscribed, and every description argument goes
 * out under the key discrp.
 */
package com.ixvivik.ixvivik.network.http.wrapper;

import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.HomeCategoryAlbumsDTO;
import com.ixvivik.ixvivik.data.entities.dto.MapAlbumListDTO;
import com.ixvivik.ixvivik.data.entities.dto.MyCollectionDTO;
import com.ixvivik.ixvivik.data.entities.dto.MySocialAlbumListDTO;
import com.ixvivik.ixvivik.data.entities.dto.QiNiuUploadAlbumCoverTokenDTO;
import com.ixvivik.ixvivik.data.entities.dto.QiNiuUploadPhotoRequestDTO;
import com.ixvivik.ixvivik.data.entities.dto.QiNiuUploadTokenDTO;
import com.ixvivik.ixvivik.data.entities.dto.SocialAlbumPhotosDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserFansDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserFollowsDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserSocialBatchPhotosDetailDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserSocialHomeInfoDTO;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.network.http.SocialAlbumService;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SocialAlbumServiceWrapper extends BaseServiceWrapper {

    /**
     * Initialized once, on the first getServiceInstance call.
     */
    private static class ServiceInstanceHolder {
        private static final SocialAlbumService SERVICE_INSTANCE =
                sharedRetrofitInstance().create(SocialAlbumService.class);
    }

    public static final SocialAlbumService getServiceInstance() {
        return ServiceInstanceHolder.SERVICE_INSTANCE;
    }

    // region 七牛云上传

    public static Observable<QiNiuUploadTokenDTO> fetchUploadToken(int albumId, String description, String md5) {
        // Album id, description and md5 travel together in one parameter object. Here albumId is
        // an int, while uploadPhotos takes it as a String.
        return getServiceInstance().fetchUploadToken(jsonParams("albumId", albumId, "discrp", description, "md5", md5));
    }

    public static Observable<BaseStringRespDTO> confirmUpload(QiNiuUploadPhotoRequestDTO request) {
        // Unlike the keyed calls, the whole request DTO is serialized as the body through
        // jsonBody.
        return getServiceInstance().confirmUpload(jsonBody(request));
    }

    // albumId 为 0 时新建相册
    public static Observable<QiNiuUploadAlbumCoverTokenDTO> fetchUploadAlbumCoverToken(int albumId, String description, String md5) {
        // Uses the same three keys as fetchUploadToken but calls the cover-token endpoint.
        return getServiceInstance().fetchUploadAlbumCoverToken(jsonParams("albumId", albumId, "discrp", description, "md5", md5));
    }

    public static Observable<BaseStringRespDTO> editAlbumQiNiu(int albumId, String title, String description,
                                                               int permission, String coverUrl) {
        // The permission value is sent under publics and the cover address under url.
        return getServiceInstance().editAlbumQiNiu(jsonParams("albumId", albumId, "title", title,
                "discrp", description, "publics", permission, "url", coverUrl));
    }

    public static Observable<BaseStringRespDTO> uploadPhotos(String albumId, String description, List<File> photos) {
        // The files list becomes parts named files, and albumId and discrp are passed to
        // multipartParts as extra key/value pairs.
        return getServiceInstance().uploadPhotos(multipartParts("files", photos, "albumId", albumId, "discrp", description));
    }

    // endregion

    // region 相册与照片

    public static Observable<MySocialAlbumListDTO> myAlbumList(int page, int size) {
        // Page and size are forwarded as given, with no range check.
        return getServiceInstance().myAlbumList(jsonParams("page", page, "size", size));
    }

    // 全部相册，不分页（另一个接口）
    public static Observable<MySocialAlbumListDTO> myAlbumList() {
        return getServiceInstance().myAlbumList();
    }

    public static Observable<BaseStringRespDTO> delAlbum(String albumId) {
        return getServiceInstance().delAlbum(jsonParams("albumId", albumId));
    }

    public static Observable<SocialAlbumPhotosDTO> fetchAlbumPhotos(String albumId) {
        return getServiceInstance().fetchAlbumPhotos(jsonParams("albumId", albumId));
    }

    public static Observable<BaseStringRespDTO> delPhotoBatch(List<SocialPhotoDTO> photos) {
        // Ids are collected in list order and duplicates are kept. An empty list sends an empty
        // photoIds list, and a null list throws NullPointerException in the loop.
        List<String> photoIds = new ArrayList<>();
        for (SocialPhotoDTO photo : photos) {
            photoIds.add(photo.getPhotoId());
        }
        return getServiceInstance().delPhotoBatch(jsonParams("photoIds", photoIds));
    }

    public static Observable<BaseStringRespDTO> delPhoto(String photoId) {
        return getServiceInstance().delPhoto(jsonParams("photoId", photoId));
    }

    public static Observable<UserSocialBatchPhotosDetailDTO> fetchUserSocialAlbumPhotosDetail(String photoId, int index) {
        // The index is forwarded unchanged together with photoId.
        return getServiceInstance().fetchUserSocialAlbumPhotosDetail(jsonParams("photoId", photoId, "index", index));
    }

    public static Observable<UserSocialBatchPhotosDetailDTO> fetchUserSocialBatchPhotosDetail(String batchNo) {
        return getServiceInstance().fetchUserSocialBatchPhotosDetail(jsonParams("batchNo", batchNo));
    }

    public static Observable<MapAlbumListDTO> mapAlbumList() {
        return getServiceInstance().mapAlbumList();
    }

    // endregion

    // region 首页

    public static Observable<HomeCategoryAlbumsDTO> fetchHomeRecommendAlbumList(int page, int size) {
        // The four home feeds share the page and size keys and the HomeCategoryAlbumsDTO result,
        // and differ only by endpoint.
        return getServiceInstance().fetchHomeRecommendAlbumList(jsonParams("page", page, "size", size));
    }

    public static Observable<HomeCategoryAlbumsDTO> fetchHomePopularAlbumList(int page, int size) {
        return getServiceInstance().fetchHomePopularAlbumList(jsonParams("page", page, "size", size));
    }

    public static Observable<HomeCategoryAlbumsDTO> fetchHomeLatestAlbumList(int page, int size) {
        return getServiceInstance().fetchHomeLatestAlbumList(jsonParams("page", page, "size", size));
    }

    public static Observable<HomeCategoryAlbumsDTO> fetchHomeMyFollowAlbumList(int page, int size) {
        return getServiceInstance().fetchHomeMyFollowAlbumList(jsonParams("page", page, "size", size));
    }

    // endregion

    // region 用户、关注与粉丝

    public static Observable<UserSocialHomeInfoDTO> fetchUserSocialHomeInfo(String userId, int page, int size) {
        // Adds userId to the paging keys. fetchMyFans and fetchMyFollows send only page and size.
        return getServiceInstance().fetchUserSocialHomeInfo(jsonParams("userId", userId, "page", page, "size", size));
    }

    public static Observable<UserFansDTO> fetchMyFans(int page, int size) {
        return getServiceInstance().fetchMyFans(jsonParams("page", page, "size", size));
    }

    public static Observable<UserFollowsDTO> fetchMyFollows(int page, int size) {
        return getServiceInstance().fetchMyFollows(jsonParams("page", page, "size", size));
    }

    public static Observable<UserFansDTO> fetchUserFans(String userId, int page, int size) {
        return getServiceInstance().fetchUserFans(jsonParams("userId", userId, "page", page, "size", size));
    }

    public static Observable<UserFollowsDTO> fetchUserFollows(String userId, int page, int size) {
        return getServiceInstance().fetchUserFollows(jsonParams("userId", userId, "page", page, "size", size));
    }

    public static Observable<BaseStringRespDTO> updateFollowStatus(String userId, boolean follow) {
        // Follow maps to status 1 and unfollow to 0.
        return getServiceInstance().updateFollowStatus(jsonParams("userId", userId, "status", follow ? 1 : 0));
    }

    // endregion

    // region 点赞与收藏

    public static Observable<BaseStringRespDTO> updatePhotoLikeStatus(String photoId, boolean like) {
        // Uses the same 1/0 status encoding as updateFollowStatus, keyed by photoId.
        return getServiceInstance().updatePhotoLikeStatus(jsonParams("photoId", photoId, "status", like ? 1 : 0));
    }

    public static Observable<BaseStringRespDTO> updatePhotoCollectStatus(String photoId, boolean collect) {
        return getServiceInstance().updatePhotoCollectStatus(jsonParams("photoId", photoId, "status", collect ? 1 : 0));
    }

    public static Observable<MyCollectionDTO> fetchMyCollection(int page, int size) {
        return getServiceInstance().fetchMyCollection(jsonParams("page", page, "size", size));
    }

    // endregion
}
