package com.ixvivik.ixvivik;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixvivik.ixvivik";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1.10917";
  // Fields from build type: release
  public static final String SERVER_BASE_URL = "http://www.app.example:8610";
  public static final String WECHAT_SERVER_BASE_URL = "http://album.app.example";
  public static final boolean TRANSMISSION_BY_QINIU = false;
  public static final String TRANSMISSION_SERVER_IP = "www.app.example";
  public static final String TRANSMISSION_SERVER_BASE_URL = "http://cdn.app.example/";
}
