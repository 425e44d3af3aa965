package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * The passport service, at the "passport" base URL of SdkHttpUrlManager.
 */
public class UserBaseApiServiceFactory {

    public static UserBaseApiService getUserBaseApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl("passport"), UserBaseApiService.class);
    }

    /** A passport body that carries the given session id in its header instead of the current one. */
    public static RequestBody createRequestBodyWithSessionId(Map<String, Object> params, String sessionId) {
        Map<String, Object> header = new HashMap<>();
        header.put("sessionid", sessionId);
        return SdkRequestBodyFactory.createRequestBody(header, params, false);
    }
}
