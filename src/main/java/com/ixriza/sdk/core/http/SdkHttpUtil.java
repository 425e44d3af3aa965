/*
 * Computes request signatures from a parameter map. The result depends only on the keys and
 * values, not on the order of the map it is given.
 */
package com.ixriza.sdk.core.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The sign of a request: MD5 (lower-case hex) of "key=value" pairs sorted by key and joined by "&";
 * null values count as "".
 */
public class SdkHttpUtil {

    public static String sign(Map<String, ?> params) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts the keys, so {b=2, a=1} gives "a=1&b=2". A null key makes the copy throw.
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte is printed as two lower-case hex digits, negative bytes included, so
                // the result has 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
