/*
 * Declares the user centre's security password calls as Retrofit POSTs under the safepass/ path.
 * Each call sends a prebuilt body and emits an HttpResult, not the SdkHttpResult used by the
 * passport calls. The calls read the password's status, set, modify and check it, ask whether a
 * check is needed, and turn it off either with the password or with an emailed code.
 */
package com.ixriza.sdk.user.base.securitypwd.http;

import com.ixriza.sdk.http.HttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The security password endpoints of the user centre, used by SecurityPwdManager.
 */
public interface SecurityPwdApiService {

    @POST("safepass/getUserSafePassStatus")
    Observable<HttpResult> getUserSafePassStatus(@Body RequestBody body);

    @POST("safepass/setUserSafePass")
    Observable<HttpResult> setUserSafePass(@Body RequestBody body);

    @POST("safepass/closeBySafePass")
    Observable<HttpResult> closeBySafePass(@Body RequestBody body);

    @POST("safepass/getEmailVc")
    Observable<HttpResult> getEmailVc(@Body RequestBody body);

    @POST("safepass/closeByEmailVc")
    Observable<HttpResult> closeByEmailVc(@Body RequestBody body);

    @POST("safepass/modifySafePassword")
    Observable<HttpResult> modifySafePassword(@Body RequestBody body);

    @POST("safepass/isNeedSpCheck")
    Observable<HttpResult> isNeedSpCheck(@Body RequestBody body);

    @POST("safepass/checkSafePassword")
    Observable<HttpResult> checkSafePassword(@Body RequestBody body);
}
