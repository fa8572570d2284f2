/*
 * Prepares a file for a camera app to write into and remembers where that file is.
 * setCaptureStrategy must be called before dispatchCaptureIntent, because both the directory
 * choice and the FileProvider authority come from the strategy. After the caller's
 * onActivityResult fires, the getters return the values from the most recent dispatch that got as
 * far as choosing a file.
 */
package com.ixvivik.ixvivik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.ixvivik.ixvivik.data.storage.mediastore.entities.CaptureStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调起系统相机拍照：照片写到按拍照策略确定的目录里，并记下其 Uri、路径和文件名，
 * 供 onActivityResult 取用。
 */
public class CaptureUtils {
    /**
     * The application context outlives the activity passed in, so holding it here keeps no
     * activity alive.
     */
    private final Context mContext;
    private CaptureStrategy mCaptureStrategy;
    private Uri mCurrentPhotoUri;
    private String mCurrentPhotoPath;
    private String mCurrentPhotoName;

    public CaptureUtils(Activity activity) {
        mContext = activity.getApplicationContext();
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        mCaptureStrategy = strategy;
    }

    /**
     * 由 activity 启动相机，结果回到它的 onActivityResult(requestCode)。没有相机应用时什么也不做。
     */
    public void dispatchCaptureIntent(Activity activity, int requestCode) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }
        File photoFile = createImageFile();
        if (photoFile == null) {
            return;
        }
        mCurrentPhotoPath = photoFile.getAbsolutePath();
        mCurrentPhotoName = photoFile.getName();
        // FileProvider throws IllegalArgumentException when the authority is unknown or when the
        // file lies outside the paths it is configured to share.
        mCurrentPhotoUri = FileProvider.getUriForFile(mContext, mCaptureStrategy.authority, photoFile);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
        // Lets the camera app write through the content Uri.
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(captureIntent, requestCode);
    }

    /**
     * 公共存储 Pictures/目录 或应用私有的 Pictures/目录 下，以时间命名的 jpg 文件。
     */
    private File createImageFile() {
        // getExternalFilesDir may return null when shared storage is unavailable, and the check
        // below covers that case.
        File root = mCaptureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root == null) {
            return null;
        }
        File dir = new File(root, mCaptureStrategy.directory);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Only the name is chosen here; the file itself is created when the camera app writes the
        // photo. Locale.US keeps the digits ASCII.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, "JPEG_" + timeStamp + ".jpg");
    }

    public Uri getCurrentPhotoUri() {
        return mCurrentPhotoUri;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public String getCurrentPhotoName() {
        return mCurrentPhotoName;
    }
}
