/*
 * Compile-time constants for this share module: debug off, its package name and the release build
 * type.
 */
package com.ixriza.sdk.share.whatsapp;

public final class WhatsAppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.ixriza.sdk.share.whatsapp";
  public static final String BUILD_TYPE = "release";
}
