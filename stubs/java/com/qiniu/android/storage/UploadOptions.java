/*
 * Replacement of the qiniu-android-sdk 8.x members this app calls (the 8.x SDK is served by no
 * registry here). What goes with one upload besides the file.
 */
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {

    /** The custom variables: only names starting with "x:" and non-empty values are sent. */
    final Map<String, String> params = new HashMap<>();

    final String mimeType;

    final UpProgressHandler progressHandler;

    final UpCancellationSignal cancellationSignal;

    /**
     * checkCrc would add the file's CRC32 for the server to check; the app passes false, and this
     * replacement does not send it.
     */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().startsWith("x:") && e.getValue() != null && !e.getValue().isEmpty()) {
                this.params.put(e.getKey(), e.getValue());
            }
        }
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
