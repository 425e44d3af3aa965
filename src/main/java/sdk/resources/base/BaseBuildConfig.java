/*
 * Build constants for one module: debug off, release build type, and its package name.
 */
package sdk.resources.base;

public final class BaseBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.example.sdk.resources.base";
  public static final String buildType = "release";
}
