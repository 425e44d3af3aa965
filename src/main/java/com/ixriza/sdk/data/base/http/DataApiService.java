package com.ixriza.sdk.data.base.http;

import com.ixriza.sdk.http.HttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The report server's business-data endpoint, relative to ServerUrlManager.BASE_REPORT_URL.
 */
public interface DataApiService {

    @POST("datereport")
    Observable<HttpResult> dateReport(@Body RequestBody requestBody);
}
