/*
 * Replacement of the qiniu-android-sdk 8.x members this app calls (the 8.x SDK is served by no
 * registry here). Polled on the upload thread before each chunk of the file is sent.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    boolean isCancelled();
}
