/*
 * Replacement of the qiniu-android-sdk 8.x members this app calls (the 8.x SDK is served by no
 * registry here). Called on the main thread while the file's bytes go out.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {

    /** percent runs from 0 to 1. */
    void progress(String key, double percent);
}
