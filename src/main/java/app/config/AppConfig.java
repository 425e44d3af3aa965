/*
 * Holds compile-time flags for debug mode, SDK package and build type.
 */
package app.config;

public final class AppConfig {
    public static final boolean DEBUG = false;

    /**
     * SDK 所在的包名
     */
    public static final String SDK_PACKAGE = "com.ixriza.sdk";

    public static final String BUILD_TYPE = "release";
}
