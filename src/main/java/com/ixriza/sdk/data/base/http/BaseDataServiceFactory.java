/*
 * Hands out the data module's Retrofit services from the shared ServiceFactory: the ad service on
 * the ad base URL and the business-data service on the report base URL.
 */
package com.ixriza.sdk.data.base.http;

import com.ixriza.sdk.base.env.ServerUrlManager;
import com.ixriza.sdk.http.factory.ServiceFactory;

public class BaseDataServiceFactory {

    public static AdvertisingApiService getAdvertisingApiService() {
        return ServiceFactory.getInstance().getService(ServerUrlManager.BASE_AD_URL, AdvertisingApiService.class);
    }

    public static DataApiService getDataApiService() {
        return ServiceFactory.getInstance().getService(ServerUrlManager.BASE_REPORT_URL, DataApiService.class);
    }
}
