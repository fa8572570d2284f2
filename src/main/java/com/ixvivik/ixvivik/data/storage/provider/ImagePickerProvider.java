package com.ixvivik.ixvivik.data.storage.provider;

import androidx.core.content.FileProvider;

/**
 * 图片选择器专用provider
 */
public class ImagePickerProvider extends FileProvider {
}
