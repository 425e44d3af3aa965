/*
 * Static holder for the app context, cache directory path and HTTPS flag; RequestManager.init
 * writes them and other classes read them through the getters.
 */
package com.ixriza.sdk.http;

import android.content.Context;

/**
 * App层初始化的参数
 *
 */
public class HttpGlobal {

     static String cacheDir;
     static Context appContext;

     static boolean useHttps;

     public static Context getAppContext() {
          return appContext;
     }

     public static String getCacheDir() {
          return cacheDir;
     }

     public static boolean isUseHttps() {
          return useHttps;
     }
}
