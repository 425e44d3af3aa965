/*
 * Holds the shared platform name and separator strings, plus a DEBUG flag that is not final and so
 * can change at runtime.
 */
package com.ixriza.sdk.base;

public class SDKConstants {

    public final static String SDK_PLATFORM = "android";  // 平台名称

    public final static String COLON = ":"; // 符号冒号

    public final static String SPACE = " ";//符号空格

    public static boolean DEBUG = false;
}
