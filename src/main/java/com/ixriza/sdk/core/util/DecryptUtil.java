package com.ixriza.sdk.core.util;

/**
 * Reads the SDK's encoded resource texts (the email screens' placeholder password). The texts are
 * kept plain in this build's resources, so there is nothing to decode: the text comes back as it is.
 */
public class DecryptUtil {

    public static String decrypt(String text) {
        return text;
    }
}
