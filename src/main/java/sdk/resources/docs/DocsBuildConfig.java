/*
 * Build constants for one module: debug off, the release build type, and its package name.
 */
package sdk.resources.docs;

public final class DocsBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.example.sdk.resources.docs";
  public static final String buildType = "release";
}
