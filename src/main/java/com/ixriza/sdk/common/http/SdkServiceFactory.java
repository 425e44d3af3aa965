package com.ixriza.sdk.common.http;

import com.ixriza.sdk.base.env.ServerUrlManager;
import com.ixriza.sdk.http.factory.ServiceFactory;

/**
 * The SDK's own API services, each on its server's base URL.
 */
public class SdkServiceFactory {

    public static SocialApiService getSocialApiService() {
        return ServiceFactory.getInstance().getService(ServerUrlManager.BASE_SOCIAL_URL, SocialApiService.class);
    }
}
