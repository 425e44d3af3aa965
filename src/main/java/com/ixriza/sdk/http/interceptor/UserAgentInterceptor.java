package com.ixriza.sdk.http.interceptor;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.ixriza.sdk.http.HttpGlobal;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the device's web User-Agent (or the http.agent property when that can't be had) on every
 * request, replacing any User-Agent already set. Characters outside printable ASCII are written
 * as \\uXXXX, which OkHttp requires of header values.
 */
public class UserAgentInterceptor implements Interceptor {

    private static final String USER_AGENT_HEADER = "User-Agent";
    private static String cachedUserAgent;

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (TextUtils.isEmpty(cachedUserAgent)) {
            cachedUserAgent = buildUserAgent();
        }
        Request request = chain.request().newBuilder()
                .removeHeader(USER_AGENT_HEADER)
                .addHeader(USER_AGENT_HEADER, cachedUserAgent)
                .build();
        return chain.proceed(request);
    }

    private static String buildUserAgent() {
        String userAgent = null;
        Context context = HttpGlobal.getAppContext();
        try {
            if (context != null) {
                userAgent = WebSettings.getDefaultUserAgent(context);
            }
        } catch (Exception e) {
            userAgent = null;
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = System.getProperty("http.agent", "");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userAgent.length(); i++) {
            char c = userAgent.charAt(i);
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
