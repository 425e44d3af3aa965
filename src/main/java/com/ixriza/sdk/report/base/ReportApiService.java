/*
 * Retrofit endpoint of the report server: the startup report is posted as a request body and
 * answered with an SdkHttpResult.
 */
package com.ixriza.sdk.report.base;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportApiService {

    @POST("report/startup")
    Observable<SdkHttpResult> reportStartup(@Body RequestBody body);
}
