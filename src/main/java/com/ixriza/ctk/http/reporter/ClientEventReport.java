package com.ixriza.ctk.http.reporter;

import com.ixriza.ctk.http.HttpResultModel;
import com.ixriza.ctk.http.api.BaseReport;
import com.ixriza.ctk.http.api.ReportApi;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * Client events (the game's logClient): stored, then uploaded by reportCached with the count of
 * those still waiting ("remain").
 */
public class ClientEventReport extends EventReport {

    @Override
    public Observable<HttpResultModel> request(ReportApi api, RequestBody requestBody) {
        return api.reportClient(requestBody);
    }

    @Override
    public String getEventName() {
        return "client";
    }

    @Override
    protected BaseReport[] cachedReports() {
        return new BaseReport[]{this};
    }
}
