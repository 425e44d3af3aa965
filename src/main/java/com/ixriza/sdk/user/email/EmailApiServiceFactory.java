/*
 * Creates the EmailApiService against the base URL that SdkHttpUrlManager returns for "passport",
 * through IxriZaHttp's service creation.
 */
package com.ixriza.sdk.user.email;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;

/**
 * The email service, on the passport server.
 */
public class EmailApiServiceFactory {

    public static EmailApiService getEmailApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl("passport"), EmailApiService.class);
    }
}
