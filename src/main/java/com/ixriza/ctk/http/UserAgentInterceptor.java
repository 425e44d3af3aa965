/*
 * Sets the User-Agent header of every request to DeviceInfo's value, replacing any header already
 * there. The value is cached in a static field after the first non-empty result; while it is
 * empty, the lookup is retried on the next request and the request's header is left untouched.
 */
package com.ixriza.ctk.http;

import android.text.TextUtils;

import com.ixriza.ctk.utils.DeviceInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    private static final String USER_AGENT_HEADER = "User-Agent";
    private static String userAgent;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = DeviceInfo.getUserAgent();
        }
        Request.Builder builder = request.newBuilder();
        if (!TextUtils.isEmpty(userAgent)) {
            builder.removeHeader(USER_AGENT_HEADER)
                    .addHeader(USER_AGENT_HEADER, userAgent);
        }
        return chain.proceed(builder.build());
    }
}
