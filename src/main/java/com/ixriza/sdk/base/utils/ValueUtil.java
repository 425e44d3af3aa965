package com.ixriza.sdk.base.utils;

/**
 * Text of a router result: null gives "".
 */
public class ValueUtil {

    public static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
