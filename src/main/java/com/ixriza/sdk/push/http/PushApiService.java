/*
 * Retrofit interface for the push server; each method posts a prepared body and yields the
 * HttpResult as an RxJava Observable.
 */
package com.ixriza.sdk.push.http;

import com.ixriza.sdk.http.HttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushApiService {
    /**
     * 注册设备
     */
    @POST("device/register")
    Observable<HttpResult> registerDevice(@Body RequestBody requestBody);

    /**
     * Reports that a push message was opened.
     */
    @POST("message/open")
    Observable<HttpResult> messageOpen(@Body RequestBody requestBody);

}
