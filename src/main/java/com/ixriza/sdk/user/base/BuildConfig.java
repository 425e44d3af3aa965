package com.ixriza.sdk.user.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixriza.sdk.user.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "woe";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
