package com.ixriza.ctk.http;

import android.text.TextUtils;

import com.ixriza.ctk.utils.DeviceInfo;

import i.t;
import i.u;

import java.io.IOException;

import okhttp3.Interceptor;

public class UserAgentInterceptor implements Interceptor {

    private static final String USER_AGENT_HEADER = "User-Agent";
    /**
     * Shared by every instance. It is fetched lazily and fetched again on each request while still
     * empty.
     */
    private static String userAgent;

    @Override
    public u intercept(Chain chain) throws IOException {
        t request = chain.request();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = DeviceInfo.getUserAgent();
        }
        t.a_2 builder = request.h();
        // With no user agent available, the request passes through unchanged.
        if (!TextUtils.isEmpty(userAgent)) {
            builder.n(USER_AGENT_HEADER)
                    .a(USER_AGENT_HEADER, userAgent);
        }
        return chain.proceed(builder.b());
    }
}
