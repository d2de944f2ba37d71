package com.android.simple;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.wl.smjy";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 308005;
  public static final String VERSION_NAME = "3.8.5";
}
