/*
 * Builds an OkHttp client with 10-second connect, write and read timeouts, an optional 100 MB disk
 * cache, an optional TLS socket factory and a user-agent interceptor. The cache and TLS choices
 * are read from HttpGlobal when the client is built, so they take effect only if
 * RequestManager.init ran first.
 */
package com.ixriza.sdk.http;

import android.text.TextUtils;

import com.ixriza.sdk.http.interceptor.UserAgentInterceptor;

import java.io.File;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * OkHttpClientProvider
 */
public class OkHttpClientProvider {

     private static final long DEFAULT_TIMEOUT = 10;//单位s

     public OkHttpClient getOKHttpClient() {
          OkHttpClient.Builder builder = new OkHttpClient.Builder();
          builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
          builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
          builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

          // No cache is set when init gave a null or empty directory; the size is 100 * 1024 *
          // 1024 = 104,857,600 bytes.
          if(!TextUtils.isEmpty(HttpGlobal.getCacheDir())) {
               File cacheDir = new File(HttpGlobal.getCacheDir());
               //设置缓存 100M
               builder.cache(new Cache(cacheDir, 100 * 1024 * 1024));
          }

          // The TLS factory is applied only when creating it succeeded and HTTPS was enabled in
          // init.
          if(getSSLSocketFactory() != null && HttpGlobal.isUseHttps()) {
               builder.sslSocketFactory(getSSLSocketFactory()).build();
          }

          builder.addInterceptor(new UserAgentInterceptor());

          return builder.build();
     }

     /**
      * 创建TLS的SSLSocketFactory，使用系统默认的证书校验
      */
     private SSLSocketFactory getSSLSocketFactory() {
          SSLSocketFactory ssfFactory = null;
          try {
               SSLContext sc = SSLContext.getInstance("TLS");
               // null trust managers fall back to the platform's default certificate checks
               sc.init(null, null, new SecureRandom());
               ssfFactory = sc.getSocketFactory();
          } catch (Exception e) {
               e.printStackTrace();
          }

          // Null when the TLS context cannot be obtained or initialised, which the caller treats
          // as no custom factory.
          return ssfFactory;
     }
}
