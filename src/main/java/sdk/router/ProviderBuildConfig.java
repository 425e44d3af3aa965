/*
 * Build constants for one module: debug disabled, the release build type, and its package name.
 */
package sdk.router;

public final class ProviderBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.example.sdk.service.provider";
  public static final String buildType = "release";
}
