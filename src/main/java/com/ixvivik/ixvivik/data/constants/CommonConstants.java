package com.ixvivik.ixvivik.data.constants;

/**
 * Shared constants. Being static final primitives and strings, they are inlined into callers at
 * compile time, so every user must be recompiled after a value changes.
 */
public class CommonConstants {

    // region About Main

    /** RecyclerView GridLayoutManager 的默认列数，适用于展示相册列表。 */
    public static final int SOCIAL_ALBUM_GRID_COLUMN_COUNT = 2;

    /** RecyclerView GridLayoutManager 的默认列数，适用于展示作品（照片）列表。 */
    public static final int SOCIAL_ALBUM_PHOTO_GRID_COLUMN_COUNT = 3;

    /** RecyclerView GridLayoutManager 的不同类型的项目之间的格子宽度。 */
    public static final int SOCIAL_ALBUM_GRID_SPACING = 5;

    /** 创建社交相册最多能够选择的照片数量。 */
    public static final int SOCIAL_ALBUM_MAX_SELECTABLE_PHOTO_COUNT = 9;

    // endregion

    // region About Photo Editor

    /** MEDIA_GRID 网格列数。 */
    public static final int MEDIA_GRID_COLUMN_COUNT = 4;

    /** 照片编辑装饰类型：“相框” */
    public static final String API_STRING_FRAME = "frame";

    /** 照片编辑装饰类型：“背景” */
    public static final String API_STRING_BACKGROUND = "background";

    /** 照片编辑装饰类型：“魔法” */
    public static final String API_STRING_MAGIC = "magic";

    /** 照片编辑装饰类型：“贴纸” */
    public static final String API_STRING_STICKERS = "sticker";

    /** 照片编辑界面接口所需的请求拍照传递值 */
    public static final int TAKE_PHOTOS = 1;

    /** 照片编辑界面接口所需的来源传递值：创意 */
    public static final String FROM_STRING_CREATIVE = "creative";

    /** 照片编辑界面接口所需的来源传递值：照片 */
    public static final String FROM_STRING_PHOTO = "photo";

    // endregion

    // region About My Collection

    /** RecyclerView GridLayoutManager 的默认列数。 */
    public static final int MY_COLLECTION_GRID_COLUMN_COUNT = 2;

    // endregion

    // region About User Home

    /** 创建用户上传作品最多能够选择的照片数量。 */
    public static final int UPLOAD_PHOTO_MAX_SELECTABLE_PHOTO_COUNT = 9;

    /** RecyclerView GridLayoutManager 的默认列数，适用于展示作品（照片）列表。 */
    public static final int UPLOAD_PHOTO_GRID_COLUMN_COUNT = 3;

    // endregion

    // region About Drawing Module

    /** RecyclerView GridLayoutManager 的默认列数，适用于展示作品（照片）列表。 */
    public static final int MAP_ALBUM_GRID_MORE_COLUMN_COUNT = 6;

    /** RecyclerView GridLayoutManager 的默认列数，适用于展示作品（照片）列表。 */
    public static final int MAP_ALBUM_GRID_LESS_COLUMN_COUNT = 3;

    // endregion

    // region About Transmit Photo

    /** 传输照片最多能够选择的照片数量。 */
    public static final int TRANSMIT_PHOTO_MAX_SELECTABLE_PHOTO_COUNT = 9;

    // endregion

    // region About Common Http Request Parameters

    public static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Page size for requests that want fewer items than DEFAULT_PAGE_SIZE.
     */
    public static final int DEFAULT_SMALL_PAGE_SIZE = 3;

    // endregion

    // region About API Service

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    // http 连接读取超时时间
    public static final int HTTP_READ_TIMEOUT = 20_000;

    // http 连接建立超时时间
    public static final int HTTP_CONNECT_TIMEOUT = 15_000;

    // okhttp 缓存空间
    public static final int HTTP_CACHE_SIZE = 20 * 1024 * 1024;

    // endregion

    // region About File System

    public static final String PROVIDER_APK_UPDATE = "com.ixvivik.ixvivik.apkupdate.provider";

    /**
     * Like the one above, this string must match the authority of a provider declared in the
     * manifest, or lookups against that authority fail.
     */
    public static final String PROVIDER_IMAGE_PICKER = "com.ixvivik.ixvivik.imagepicker.provider";

    /** APP apk 的文件名称。 */
    public static final String NAME_APK = "ixvivik.apk";

    /** APP 存储 apk 文件的文件夹名称。 */
    public static final String DIRECTORY_APK = "ixvivik";

    /** APP 存储 照片到本地文件夹的名称。 */
    public static final String DIRECTORY_DOWNLOAD_PICTURES = "sendpic";

    /** APP 存储 拍摄照片到本地文件夹的名称。 */
    public static final String DIRECTORY_CAPTURE_PICTURES = "capture";

    /** APP 存储 照片文件前缀。 */
    public static final String DOWNLOAD_FILE_PREFIX = "IxviVik_";

    // endregion

    // region About Protocol

    /** APP 下载地址。 */
    public static final String APP_DOWNLOAD_URL = "http://www.vendor.example/h5/modules/downloadapp.html";

    /** 隐私政策 h5 地址。 */
    public static final String PRIVACY_POLICY_HTML_URL = "https://cdn.vendor.example/agreement_doc/privacy-policy.html";

    /** 用户协议 h5 地址。 */
    public static final String AGREEMENT_HTML_URL = "https://cdn.vendor.example/agreement_doc/agreement210902.html";

    // endregion

    // region About Service Api Response Code

    public static final int SERVICE_API_RESP_CODE_SUCCESS = 0;

    /**
     * The service API returns these codes, and the server sets their values. They are not in
     * numeric order (117 comes before 115), so change one only to match the server, never to
     * renumber.
     */
    public static final int SERVICE_API_RESP_CODE_TOKEN_EXPIRED = 12;

    public static final int SERVICE_API_RESP_CODE_USER_NOT_LOGIN = 111;

    public static final int SERVICE_API_RESP_CODE_PASSWORD_ERROR = 117;

    public static final int SERVICE_API_RESP_CODE_USER_NOT_EXIST = 115;

    public static final int SERVICE_API_RESP_CODE_VERIFY_CODE_ERROR = 123;

    public static final int SERVICE_API_RESP_CODE_USER_EXIST = 202;

    public static final int SERVICE_API_RESP_CODE_INPUT_NICKNAME_CONTAINS_SENSITIVE_WORDS = 480;

    // endregion

    // region About Transmission Module

    public static final int TRANSMISSION_CONVERSATION_PAGE_SIZE = 20;

    public static final String TRANSMISSION_MODULE_LOCAL_SERVER_IP = "0.0.0.0";

    /**
     * Port of the remote server. The local server listens on TRANSMISSION_MODULE_LOCAL_SERVER_PORT
     * instead.
     */
    public static final int TRANSMISSION_MODULE_SERVER_PORT = 5555;

    public static final int TRANSMISSION_MODULE_LOCAL_SERVER_PORT = 5354;

    public static final int TRANSMISSION_MODULE_TRY_TIMES = 3;

    /**
     * These three endpoints share one host and port, so moving the server means updating all three
     * together.
     */
    public static final String TRANSMISSION_MODULE_USER_INFO_API = "http://www.vendor.example:8610/api/v1/pc/getUserInfo";

    public static final String TRANSMISSION_MODULE_LOGIN_API = "http://www.vendor.example:8610/api/v1/pc/pclogin";

    public static final String TRANSMISSION_MODULE_UPLOAD_API = "http://www.vendor.example:8610/api/v1/upload";

    // endregion
}
