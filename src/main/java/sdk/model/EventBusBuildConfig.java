/*
 * Build constants for one module: debug off, release build type, and its package name.
 */
package sdk.model;

public final class EventBusBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.example.sdk.service.eventbus";
  public static final String buildType = "release";
}
