package com.ixriza.sdk.share.more;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.ixriza.sdk.share.more";
    public static final String BUILD_TYPE = "release";
}
