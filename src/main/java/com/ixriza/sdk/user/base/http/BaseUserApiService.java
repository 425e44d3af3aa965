/*
 * Retrofit interface for the user center. Each method POSTs to a path relative to the base URL
 * chosen by BaseUserApiServiceFactory, sends the given RequestBody as the whole body, and returns
 * an RxJava Observable of HttpResult. It covers registration, login, latest-login records, profile
 * info, email binding and password changes.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.http.HttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BaseUserApiService {

    @POST("user/reg")
    Observable<HttpResult> userReg(@Body RequestBody body);

    @POST("user/login")
    Observable<HttpResult> userLogin(@Body RequestBody body);

    @POST("user/getLatestLogin")
    Observable<HttpResult> getLatestLogin(@Body RequestBody body);

    @POST("user/removeLatestLogin")
    Observable<HttpResult> removeLatestLogin(@Body RequestBody body);

    @POST("user/getInfo")
    Observable<HttpResult> getInfo(@Body RequestBody body);

    /**
     * The visitor endpoints serve GuestManager's register, login and bind calls.
     */
    @POST("visitor/reg")
    Observable<HttpResult> visitorReg(@Body RequestBody body);

    @POST("visitor/login")
    Observable<HttpResult> visitorLogin(@Body RequestBody body);

    @POST("visitor/bind")
    Observable<HttpResult> visitorBind(@Body RequestBody body);

    @POST("user/emailBind")
    Observable<HttpResult> emailBind(@Body RequestBody body);

    @POST("user/modifyPassword")
    Observable<HttpResult> modifyPassword(@Body RequestBody body);

    @POST("user/getEmailVc")
    Observable<HttpResult> getEmailVc(@Body RequestBody body);

    @POST("user/resetPassword")
    Observable<HttpResult> resetPassword(@Body RequestBody body);

}
