/*
 * Replacement of the qiniu-android-sdk 8.x members this app calls (the 8.x SDK is served by no
 * registry here). Names the resume record of an upload.
 */
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {

    String gen(String key, File file);
}
