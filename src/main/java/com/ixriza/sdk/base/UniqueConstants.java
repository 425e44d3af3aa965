/*
 * Compile-time feature flags for build variants. As static final primitives they are inlined into
 * reading code, so changing one means recompiling those callers.
 */
package com.ixriza.sdk.base;

public class UniqueConstants {
    public static final boolean isThirdLtidVersion = true;
    public static final boolean isHuaweiChannel = false;
    public static final boolean isArabicUIFromRightToLeft = true;
    public static final boolean isNewUIVersion = true;
    public static final boolean isNewLtidWithOldLtidCompatible = false;
    public static final boolean isNewLtidVersion = false;
    public static final boolean isIranVersion = false;
}
