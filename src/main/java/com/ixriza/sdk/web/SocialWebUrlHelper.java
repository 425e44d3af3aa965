package com.ixriza.sdk.web;

import android.text.TextUtils;

import com.ixriza.sdk.base.env.SDKVersion;
import com.ixriza.sdk.base.env.ServerUrlManager;
import com.ixriza.sdk.gamecore.IxriZaGame;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds the URLs of the social (community) and support (FAQ, feedback) pages: the page is named by
 * the "action" parameter, followed by the game id and SDK version, then the page's own parameters,
 * e.g. <social web>/?action=faqSection&gameid=1&version=5.7.0&param_sectionCode=pay.
 */
public class SocialWebUrlHelper {

    public static String getSocialUrl(String path, String params) {
        return buildUrl(ServerUrlManager.BASE_SOCIAL_WEB_URL, path, params);
    }

    public static String getSocialUrl(String path, Map<String, Object> params) {
        return buildUrl(ServerUrlManager.BASE_SOCIAL_WEB_URL, path, toParams(params));
    }

    public static String getSupportUrl(String path, String params) {
        return buildUrl(ServerUrlManager.BASE_SUPPORT_WEB_URL, path, params);
    }

    public static String getSupportUrl(String path, Map<String, Object> params) {
        return buildUrl(ServerUrlManager.BASE_SUPPORT_WEB_URL, path, toParams(params));
    }

    /**
     * The String parameters are appended as given, e.g. "param_id=3&param_tab=new".
     */
    private static String buildUrl(String baseUrl, String path, String params) {
        StringBuilder url = new StringBuilder(baseUrl).append("/?")
                .append(WebConstants.PAGE_URL_KEY_ACTION).append('=').append(encode(path))
                .append('&').append(WebConstants.PAGE_URL_KEY_GAME_ID).append('=').append(encode(IxriZaGame.APPID))
                .append('&').append(WebConstants.PAGE_URL_KEY_VERSION).append('=').append(encode(SDKVersion.getSdkVersion()));
        if (!TextUtils.isEmpty(params)) {
            if (!params.startsWith("&")) {
                url.append('&');
            }
            url.append(params);
        }
        return url.toString();
    }

    /**
     * Each entry becomes param_<key>=<value, URL-encoded>; entries without a value are left out.
     */
    private static String toParams(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(WebConstants.PAGE_URL_KEY_PARAM_FREFIX).append(entry.getKey())
                        .append('=').append(encode(String.valueOf(entry.getValue())));
            }
        }
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, WebConstants.ENCODING_UTF_8);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
