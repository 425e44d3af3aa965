/*
 * Build constants for one module: debug disabled, release build type, and its package name.
 */
package sdk.resources.common;

public final class CommonBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.example.sdk.resources.common";
  public static final String buildType = "release";
}
