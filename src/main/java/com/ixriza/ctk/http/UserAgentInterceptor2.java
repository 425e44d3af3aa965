/*
 * OkHttp interceptor that replaces any User-Agent header on each request with one value, built
 * once and kept in a static field. That value comes from the WebView default user agent, falling
 * back to the http.agent system property, and is escaped to printable ASCII.
 */
package com.ixriza.ctk.http;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.ixriza.ctk.CTKLibrary;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor2 implements Interceptor {

    private static String cachedUserAgent;
    private static final String USER_AGENT_HEADER = "User-Agent";


    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // The value is built on first use; an empty result is rebuilt on the next request.
        if (TextUtils.isEmpty(cachedUserAgent)) {
            cachedUserAgent = buildUserAgent();
        }
        // Removing before adding leaves exactly one User-Agent header, even if the caller already
        // set one.
        Request request = originalRequest.newBuilder().removeHeader(USER_AGENT_HEADER).addHeader(USER_AGENT_HEADER, cachedUserAgent).build();
        return chain.proceed(request);
    }

    private static String buildUserAgent() {
        String userAgent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//安卓4.2及以上属于 jelly bean
            try {
                userAgent = WebSettings.getDefaultUserAgent(CTKLibrary.getInstance().getApplication());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder sb = new StringBuilder();
        int length = userAgent.length();
        for (int i = 0; i < length; i++) {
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
