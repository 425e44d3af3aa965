/*
 * Each appendParam adds '?' or '&' and one encoded pair to the single StringBuilder, so calls
 * chain and toString returns the text built so far.
 */
package com.ixriza.sdk.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Appends URL-encoded query parameters to a URL.
 */
public class UrlBuilder {

    private final StringBuilder mUrl;

    public UrlBuilder(String url) {
        mUrl = new StringBuilder(url == null ? "" : url);
    }

    public UrlBuilder appendParam(String key, Object value) {
        mUrl.append(mUrl.indexOf("?") < 0 ? '?' : '&');
        mUrl.append(encode(key)).append('=').append(encode(value == null ? "" : String.valueOf(value)));
        return this;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    public String toString() {
        return mUrl.toString();
    }
}
