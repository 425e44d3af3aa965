/*
 * Returns the cached SimpleApiService bound to a fixed base URL through ServiceFactory.
 */
package com.ixriza.sdk.http.factory;

import com.ixriza.sdk.http.SimpleApiService;

/**
 * SimpleApiServiceFactory
 */
public class SimpleApiServiceFactory {

     public static SimpleApiService getSimpleApiService() {
          return ServiceFactory.getInstance().getService("https://www.baidu.com", SimpleApiService.class);
     }

}
