package com.ixriza.ctk.http.reporter;

import com.ixriza.ctk.http.HttpResultModel;
import com.ixriza.ctk.http.api.BaseReport;
import com.ixriza.ctk.http.api.ReportApi;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * Reports counts of failed events; sent at once, kept in the database when the send fails.
 */
public class FailureStatisticsReport extends BaseReport {

    @Override
    public Observable<HttpResultModel> request(ReportApi api, RequestBody requestBody) {
        return api.reportLogCheck(requestBody);
    }

    @Override
    public String getEventName() {
        return "failureStatistics";
    }
}
