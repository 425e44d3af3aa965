/*
 * Small string checks that take null without throwing.
 */
package com.ixriza.sdk.utils;

public class StringUtil {

    public static boolean isEmpty(String text) {
        // Whitespace-only text such as " " is not empty.
        return text == null || text.length() == 0;
    }

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
