/*
 * Retrofit interface for the email account endpoints. Each method POSTs a prebuilt RequestBody to
 * a relative path and emits the server's reply as an SdkHttpResult on an RxJava Observable; the
 * base URL is supplied where the service is created.
 */
package com.ixriza.sdk.user.email;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The passport server's email requests: password reset, verification link, email check, password
 * change.
 */
public interface EmailApiService {

    @POST("email/resetPassword")
    Observable<SdkHttpResult> resetPassword(@Body RequestBody body);

    @POST("email/verify")
    Observable<SdkHttpResult> verify(@Body RequestBody body);

    @POST("email/checkEmail")
    Observable<SdkHttpResult> checkEmail(@Body RequestBody body);

    @POST("email/modifyPassword")
    Observable<SdkHttpResult> modifyPassword(@Body RequestBody body);
}
