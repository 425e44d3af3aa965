/*
 * Declares the passport server's calls as Retrofit POSTs. Each call sends a body the caller has
 * already built, for example with UserBaseApiServiceFactory.createRequestBodyWithSessionId, and
 * emits the answer as an RxJava Observable of SdkHttpResult. Callers usually subscribe with a
 * UserHttpResultSubscriber or one of its subclasses.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The passport (email and mobile account) server of the new account screens.
 */
public interface UserBaseApiService {

    /**
     * No path has a leading slash, so Retrofit resolves each one against the whole path of the
     * base URL the service was built with, not against the host root.
     */
    @POST("getInfo")
    Observable<SdkHttpResult> getInfo(@Body RequestBody body);

    @POST("sync")
    Observable<SdkHttpResult> sync(@Body RequestBody body);

    @POST("bind")
    Observable<SdkHttpResult> bind(@Body RequestBody body);

    @POST("checkIdentifyId")
    Observable<SdkHttpResult> checkIdentifyId(@Body RequestBody body);

    @POST("checkDeletionPwd")
    Observable<SdkHttpResult> checkDeletionPwd(@Body RequestBody body);

    @POST("checkVerifycode")
    Observable<SdkHttpResult> checkVerifycode(@Body RequestBody body);

    @POST("getDeletionVerifyType")
    Observable<SdkHttpResult> getDeletionVerifyType(@Body RequestBody body);

    @POST("login")
    Observable<SdkHttpResult> login(@Body RequestBody body);

    @POST("register")
    Observable<SdkHttpResult> register(@Body RequestBody body);

    @POST("modifyPassword")
    Observable<SdkHttpResult> modifyPassword(@Body RequestBody body);

    @POST("passportCheck")
    Observable<SdkHttpResult> passportCheck(@Body RequestBody body);

    @POST("resetPassword")
    Observable<SdkHttpResult> resetPassword(@Body RequestBody body);

    @POST("getEmailVc")
    Observable<SdkHttpResult> getEmailVc(@Body RequestBody body);

    @POST("getMobileVc")
    Observable<SdkHttpResult> getMobileVc(@Body RequestBody body);

    @POST("emailBind")
    Observable<SdkHttpResult> emailBind(@Body RequestBody body);
}
