/*
 * Static helpers that turn comment actions into calls on a lazily created CommentService, packing
 * their arguments into one body with jsonParams. Photo comments and creative-work comments form
 * parallel sets: post, list, praise, reply, reply list and praise reply. Their keys are the same
 * apart from photoId versus mid. Replies point at a top-level comment through msgId, and toUid
 * carries toUserId.
 */
package com.ixvivik.ixvivik.network.http.wrapper;

import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.ComCommentListDTO;
import com.ixvivik.ixvivik.data.entities.dto.CommentListDTO;
import com.ixvivik.ixvivik.network.http.CommentService;

import io.reactivex.Observable;

/**
 * 图集照片的留言用 photoId，开放作品（创意素材）的留言用 mid，其余参数相同。
 */
public class CommentServiceWrapper extends BaseServiceWrapper {

    /**
     * Holder idiom: the service is created on the first getServiceInstance call, and class
     * initialization makes that happen only once.
     */
    private static class ServiceInstanceHolder {
        private static final CommentService SERVICE_INSTANCE =
                sharedRetrofitInstance().create(CommentService.class);
    }

    public static final CommentService getServiceInstance() {
        return ServiceInstanceHolder.SERVICE_INSTANCE;
    }

    public static Observable<BaseStringRespDTO> commentPhoto(String photoId, String content) {
        // jsonParams takes alternating key and value arguments, so each key must be followed by
        // its value.
        return getServiceInstance().commentPhoto(jsonParams("photoId", photoId, "content", content));
    }

    public static Observable<CommentListDTO> photoCommentList(String photoId, int page, int size) {
        // page and size are passed through unchanged.
        return getServiceInstance().photoCommentList(jsonParams("photoId", photoId, "page", page, "size", size));
    }

    public static Observable<BaseStringRespDTO> praiseComment(String msgId, int praise) {
        // The praise argument is sent under the key "status".
        return getServiceInstance().praiseComment(jsonParams("msgId", msgId, "status", praise));
    }

    public static Observable<BaseStringRespDTO> comComment(String msgId, String content, String toUserId) {
        return getServiceInstance().comComment(jsonParams("msgId", msgId, "content", content, "toUid", toUserId));
    }

    public static Observable<ComCommentListDTO> comCommentList(String msgId, int page, int size) {
        return getServiceInstance().comCommentList(jsonParams("msgId", msgId, "page", page, "size", size));
    }

    public static Observable<BaseStringRespDTO> praiseComComment(long id, long msgId, int praise) {
        // Praising a reply sends both the reply id and its parent msgId, here as longs rather than
        // strings.
        return getServiceInstance().praiseComComment(jsonParams("id", id, "msgId", msgId, "status", praise));
    }

    public static Observable<BaseStringRespDTO> commentCreativeWork(String mid, String content) {
        // Same shape as commentPhoto, with mid in place of photoId.
        return getServiceInstance().commentCreativeWork(jsonParams("mid", mid, "content", content));
    }

    public static Observable<CommentListDTO> creativeWorkCommentList(String mid, int page, int size) {
        return getServiceInstance().creativeWorkCommentList(jsonParams("mid", mid, "page", page, "size", size));
    }

    public static Observable<BaseStringRespDTO> praiseCreativeWorkComment(String msgId, int praise) {
        return getServiceInstance().praiseCreativeWorkComment(jsonParams("msgId", msgId, "status", praise));
    }

    public static Observable<BaseStringRespDTO> comCreativeWorkComment(String msgId, String content, String toUserId) {
        // Takes the same keys as comComment but calls the creative-work endpoint.
        return getServiceInstance().comCreativeWorkComment(jsonParams("msgId", msgId, "content", content, "toUid", toUserId));
    }

    public static Observable<ComCommentListDTO> comCreativeWorkCommentList(String msgId, int page, int size) {
        return getServiceInstance().comCreativeWorkCommentList(jsonParams("msgId", msgId, "page", page, "size", size));
    }

    public static Observable<BaseStringRespDTO> praiseComCreativeWorkComment(long id, long msgId, int praise) {
        return getServiceInstance().praiseComCreativeWorkComment(jsonParams("id", id, "msgId", msgId, "status", praise));
    }
}
