package com.ixriza.sdk.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, which the SDK does not expose. "" when unset or unreadable.
 */
class SystemPropertyReader {

    static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
