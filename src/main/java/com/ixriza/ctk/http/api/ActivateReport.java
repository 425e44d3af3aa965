/*
 * Report-chain link for "activate" events, which sends their body to the activate endpoint of
 * ReportApi.
 */
package com.ixriza.ctk.http.api;

import com.ixriza.ctk.http.HttpResultModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class ActivateReport extends BaseReport {

    @Override
    public Observable<HttpResultModel> request(ReportApi api, RequestBody requestBody) {
        return api.reportActivate(requestBody);
    }


    @Override
    public String getEventName() {
        return "activate";
    }
}
