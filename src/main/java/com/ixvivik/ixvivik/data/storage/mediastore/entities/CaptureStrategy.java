/*
 * An immutable value object whose constructor sets all three public final fields once, storing the
 * arguments as given without checks or defaults.
 */
package com.ixvivik.ixvivik.data.storage.mediastore.entities;

/**
 * 拍照保存方式：是否存到公共图片目录、FileProvider 的 authority、保存的子目录。
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
