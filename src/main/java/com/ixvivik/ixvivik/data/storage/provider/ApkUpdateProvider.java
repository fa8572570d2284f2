package com.ixvivik.ixvivik.data.storage.provider;

import androidx.core.content.FileProvider;

/**
 * apk专用provider
 */
public class ApkUpdateProvider extends FileProvider {
}
