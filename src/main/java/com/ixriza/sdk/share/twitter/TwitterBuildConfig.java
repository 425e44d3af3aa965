/*
 * Compile-time constants for this share module: debug off, its package name and the release build
 * type.
 */
package com.ixriza.sdk.share.twitter;

public final class TwitterBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.ixriza.sdk.share.twitter";
  public static final String BUILD_TYPE = "release";
}
