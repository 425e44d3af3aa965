/*
 * Retrofit declarations of the ad report endpoints. Each one posts a prebuilt body to its path
 * under the ad base URL and returns an Observable of HttpResult, and the request runs only when
 * the caller subscribes to it.
 */
package com.ixriza.sdk.data.base.http;

import com.ixriza.sdk.http.HttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The report server's ad and big-data endpoints, relative to ServerUrlManager.BASE_AD_URL.
 */
public interface AdvertisingApiService {

    /**
     * The paths have no leading slash, so Retrofit appends them to the base URL's path instead of
     * replacing that path.
     */
    @POST("bigdata")
    Observable<HttpResult> reportToBigData(@Body RequestBody requestBody);

    @POST("launch")
    Observable<HttpResult> reportLaunch(@Body RequestBody requestBody);

    @POST("activate")
    Observable<HttpResult> reportActivate(@Body RequestBody requestBody);

    @POST("login")
    Observable<HttpResult> reportLogin(@Body RequestBody requestBody);

    @POST("online")
    Observable<HttpResult> reportOnline(@Body RequestBody requestBody);

    @POST("guide")
    Observable<HttpResult> reportGuide(@Body RequestBody requestBody);

    @POST("event")
    Observable<HttpResult> reportEvent(@Body RequestBody requestBody);

    @POST("error")
    Observable<HttpResult> reportError(@Body RequestBody requestBody);

    @POST("emulator")
    Observable<HttpResult> reportEmulator(@Body RequestBody requestBody);

    @POST("channel")
    Observable<HttpResult> reportChannel(@Body RequestBody requestBody);
}
