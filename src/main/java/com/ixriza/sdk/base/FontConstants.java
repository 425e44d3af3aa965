/*
 * Holds one compile-time flag for custom font use; being a constant primitive, it is inlined into
 * every class that reads it.
 */
package com.ixriza.sdk.base;

public class FontConstants {
    public static final boolean isUseCustomFont = true;
}
