package com.ixriza.sdk.base.utils;

import java.util.Locale;

/**
 * Image type of a URL or path by its extension (query string ignored).
 */
public class UrlUtil {

    public static boolean isGif(String url) {
        return extension(url).equals("gif");
    }

    public static boolean isPng(String url) {
        return extension(url).equals("png");
    }

    private static String extension(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }
}
