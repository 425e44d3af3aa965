/*
 * Sample Retrofit interface: get fetches an HttpResult from a full URL, and download streams a
 * body without buffering it in memory.
 */
package com.ixriza.sdk.http;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 样例
 */
public interface SimpleApiService {

     @GET
     Observable<HttpResult> get(@Url String url);

     /***
      * 记得添加@Streaming注解，不然会直接下载到内存里，然后再弄到本地，会OOM
      */
     @Streaming
     @GET
     Observable<ResponseBody> download(@Url String url);
}
