/*
 * Interceptor that serves cached responses when offline and rewrites Cache-Control on responses so
 * OkHttp's cache can store them.
 */
package com.ixriza.sdk.http.interceptor;

import android.text.TextUtils;

import com.ixriza.sdk.http.HttpGlobal;
import com.ixriza.sdk.http.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheControlInterceptor implements Interceptor {

     @Override
     public Response intercept(Chain chain) throws IOException {
          Request request = chain.request();
          // With no connection the request may use only the cache; OkHttp answers from the stored
          // copy, or with a 504 if nothing is stored.
          if (!NetworkUtils.isConnected(HttpGlobal.getAppContext())) {
               request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
          }
          Response originalResponse = chain.proceed(request);
          if (NetworkUtils.isConnected(HttpGlobal.getAppContext())) {
               //有网的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
               String cacheControl = request.cacheControl().toString();
               //cacheControl 为空则设基本设置
               if(TextUtils.isEmpty(cacheControl)) {
                    cacheControl = "public, max-age=" + 60 * 60 * 2;
               }
               return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", cacheControl)
                    .build();
          } else {
               // Offline responses allow stale entries up to 2,592,000 seconds (60 * 60 * 24 * 30,
               // thirty days).
               return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 30)
                    .build();
          }
     }
}
