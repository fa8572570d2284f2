/*
 * Replacement of the qiniu-android-sdk 8.x members this app calls (the 8.x SDK is served by no
 * registry here; 7.5.2, the newest served, lacks the API the app uses). Written from the app's
 * callers: the result of one upload as UploadManager hands it to UpCompletionHandler.
 */
package com.qiniu.android.http;

public final class ResponseInfo {

    /** The file to upload can't be read: nothing was sent. */
    public static final int INVALID_FILE = -3;

    /** The upload stopped because its UpCancellationSignal said so. */
    public static final int CANCELLED = -2;

    /** No HTTP answer: connecting, sending or reading failed. */
    public static final int NETWORK_ERROR = -1;

    /** The HTTP status, or one of the negative codes above. */
    public final int statusCode;

    /** null on success; otherwise the server's "error" text or the failure's message. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
