package com.ixriza.sdk.user.base;

/**
 * The hidden text of this code was removed: every call site passes "". This class decodes nothing
 * and hands its argument back unchanged.
 */
public final class StringFog {

    public static String decrypt(String data) {
        return data;
    }
}
