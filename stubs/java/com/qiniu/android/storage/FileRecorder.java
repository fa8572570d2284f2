/*
 * Replacement of the qiniu-android-sdk 8.x members this app calls (the 8.x SDK is served by no
 * registry here). The folder for resume records. This replacement uploads in one form request,
 * which has nothing to resume, so it only makes sure the folder can be had.
 */
package com.qiniu.android.storage;

import java.io.File;
import java.io.IOException;

public final class FileRecorder {

    public FileRecorder(String directory) throws IOException {
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
    }
}
