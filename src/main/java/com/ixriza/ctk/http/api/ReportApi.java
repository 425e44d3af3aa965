/*
 * Retrofit interface for the report service. Each method POSTs the given body to a path relative
 * to the client's base URL and emits the parsed HttpResultModel. Most paths belong to the log
 * service at version 1.0.0; the run.time, run.event and run.sip services have their own paths.
 */
package com.ixriza.ctk.http.api;

import com.ixriza.ctk.http.HttpResultModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportApi {


    /**
     * General event endpoint; each report subclass chooses its endpoint in its own request method,
     * as ActivateReport does with reportActivate.
     */
    @POST("apiauth/ixriza.data.report.log/1.0.0/event")
    Observable<HttpResultModel> reportEvent(@Body RequestBody requestBody);


    /**
     * 上报启动环节
     */
    @POST("apiauth/ixriza.data.report.log/1.0.0/startup")
    Observable<HttpResultModel> reportStartup(@Body RequestBody requestBody);

    /**
     * 上报引导环节
     */
    @POST("apiauth/ixriza.data.report.log/1.0.0/guide")
    Observable<HttpResultModel> reportGuide(@Body RequestBody requestBody);

    /**
     * 上报打点自检错误
     */
    @POST("apiauth/ixriza.data.report.log/1.0.0/check")
    Observable<HttpResultModel> reportLogCheck(@Body RequestBody requestBody);

    /**
     * 上报激活
     */
    @POST("apiauth/ixriza.data.report.log/1.0.0/activate")
    Observable<HttpResultModel> reportActivate(@Body RequestBody requestBody);


    /**
     * 同步时长
     */
    @POST("apiauth/ixriza.data.report.run.time/1.0.0/sync")
    Observable<HttpResultModel> syncRunTime(@Body RequestBody requestBody);

    /**
     * List endpoint of the run.event service, taking the same RequestBody form as the others.
     */
    @POST("apiauth/ixriza.data.report.run.event/1.0.0/list")
    Observable<HttpResultModel> listRunEvents(@Body RequestBody requestBody);

    /**
     * Same relative path that IpPinger appends to the base URL for its ping, so a ping hits this
     * check endpoint on the chosen IP.
     */
    @POST("apiauth/ixriza.data.report.run.sip/1.0.0/check")
    Observable<HttpResultModel> reportSipCheck(@Body RequestBody requestBody);


    /**
     * List endpoint of the run.sip service, next to the check endpoint used for pinging.
     */
    @POST("apiauth/ixriza.data.report.run.sip/1.0.0/list")
    Observable<HttpResultModel> listRunSip(@Body RequestBody requestBody);

    /**
     * 错误
     */
    @POST("apiauth/ixriza.data.report.log/1.0.0/error")
    Observable<HttpResultModel> reportError(@Body RequestBody requestBody);

    /**
     * 上报SDK信息
     */
    @POST("apiauth/ixriza.data.report.log/1.0.0/sdk")
    Observable<HttpResultModel> reportSdk(@Body RequestBody requestBody);

    /**
     * 上报channel
     */
    @POST("apiauth/ixriza.data.report.log/1.0.0/channel")
    Observable<HttpResultModel> reportChannel(@Body RequestBody requestBody);

    /**
     * 上报启动方式
     */
    @POST("apiauth/ixriza.data.report.log/1.0.0/launch")
    Observable<HttpResultModel> reportLaunch(@Body RequestBody requestBody);


    /**
     * Client endpoint; BaseReport adds its "remain" count only for reports whose event name is
     * "client".
     */
    @POST("apiauth/ixriza.data.report.log/1.0.0/client")
    Observable<HttpResultModel> reportClient(@Body RequestBody requestBody);

    /**
     * 上报上线
     */
    @POST("apiauth/ixriza.data.report.log/1.0.0/online")
    Observable<HttpResultModel> reportOnline(@Body RequestBody requestBody);

    /**
     * 上报登录
     */
    @POST("apiauth/ixriza.data.report.log/1.0.0/login")
    Observable<HttpResultModel> reportLogin(@Body RequestBody requestBody);

}
