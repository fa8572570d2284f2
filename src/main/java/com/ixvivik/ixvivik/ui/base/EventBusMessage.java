/*
 * An event sent over the event bus: a Type naming what happened, plus an untyped payload that may
 * be null. The dialog activities here post it through newInstance with null data. The string
 * constants name entries for payloads that carry keyed values.
 */
package com.ixvivik.ixvivik.ui.base;

public class EventBusMessage {

    /**
     * These are only key names; sender and receiver must agree on them and on the value types,
     * because nothing checks either.
     */
    public final static String DATA_KEY_TRANSMISSION_GUID = "transmission_guid";
    public final static String DATA_KEY_TRANSMISSION_INDEX = "transmission_index";
    public final static String DATA_KEY_TRANSMISSION_ITEM = "transmission_item";
    public final static String DATA_KEY_PICKED_PHOTO_INDEX = "picked_photo_index";
    public final static String DATA_KEY_SOCIAL_PHOTO_INDEX = "social_photo_index";
    public final static String DATA_KEY_SOCIAL_PHOTO_ID = "social_photo_id";
    public final static String DATA_KEY_SOCIAL_ALBUM_ID = "social_album_id";
    public final static String DATA_KEY_CURRENT_BATCH_PHOTOS_INDEX = "current_batch_photos_index";
    public final static String DATA_KEY_NEXT_BATCH_PHOTOS_INDEX = "next_batch_photos_index";
    public final static String DATA_KEY_CURRENT_BATCH_PHOTOS_CATEGORY_NAME = "current_batch_photos_category_name";
    public final static String DATA_KEY_NEXT_BATCH_PHOTOS_ID = "next_batch_photos_id";

    /**
     * The event kinds are grouped by feature area, as the inline comments mark.
     */
    public enum Type {
        // Social
        MY_SOCIAL_PHOTO_DELETED,
        SOCIAL_PHOTO_DOWNLOADED,

        ASK_FOR_NEXT_BATCH_PHOTOS_ID,
        REPLY_NEXT_BATCH_PHOTOS_ID,

        // Login
        SUCCEED_LOGIN,
        SUCCEED_LOGOUT,
        EXIT_LOGIN_PAGE,
        SYNCED_USER_INFO,
        MODIFIED_USER_INFO,

        // Server
        PICKED_PHOTO_DELETED,
        REFRESH_HOME_DATA,
        REFRESH_ALBUM_DATA,
        TOKEN_EXPIRED,

        // Local
        TO_CLEAR_LOCAL_ALBUM_SELECTED_COLLECTION,
        REFRESH_LOCAL_ALBUM,

        // Transmission
        TRANSMISSION_QT_THREAD_STARTED,
        TRANSMISSION_INIT_REQ_SEND,
        TRANSMISSION_ON_USER_REGISTER_SUCCESS,
        TRANSMISSION_ON_USER_REGISTER_FAIL,
        TRANSMISSION_ON_USER_REGISTERING,
        TRANSMISSION_ON_USER_REGISTERING_FINISH,
        TRANSMISSION_ON_RECEIVE_FILE,
        TRANSMISSION_RECEIVED_FILE,
        TRANSMISSION_ON_SEND_FILE,
        TRANSMISSION_ALERT_P2P_ONLY,
        TRANSMISSION_ON_UPDATE_FILE,

        // Conversation Items Management In The Conversation Page
        TRANSMISSION_CONFIRM_DELETE_CONVERSATION_ITEM_SINGLE,
        TRANSMISSION_CONFIRM_DELETE_CONVERSATION_ITEMS,
        RECEIVE_CONFIRM_DELETE_CONVERSATION_ITEM_SINGLE,
        RECEIVE_CONFIRM_DELETE_CONVERSATION_ITEMS,

        // Register Failed Alert
        TRANSMISSION_CLOSE_CONVERSATION_PAGE_CAUSE_BY_REGISTER_FAILED,
        /**
         * The register-failure dialog posts this type and the one above from its two buttons, both
         * with null data.
         */
        TRANSMISSION_CLOSE_CONVERSATION_PAGE_AND_ROUTE_TO_LOGIN_PAGE_CAUSE_BY_REGISTER_FAILED,

        REFRESH_TASK_LIST
    }

    /**
     * Both fields are final and set only in the constructor, so a message cannot change after it
     * is built.
     */
    public final Type type;
    public final Object data;

    public EventBusMessage(Type type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Only calls the constructor and does not check either argument.
     */
    public static EventBusMessage newInstance(Type type, Object data) {
        return new EventBusMessage(type, data);
    }

}
