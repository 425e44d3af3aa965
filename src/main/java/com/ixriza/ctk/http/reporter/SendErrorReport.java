package com.ixriza.ctk.http.reporter;

import com.ixriza.ctk.http.HttpResultModel;
import com.ixriza.ctk.http.api.BaseReport;
import com.ixriza.ctk.http.api.ReportApi;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * Reports an event that could not be sent; sent at once, kept in the database when the send fails.
 */
public class SendErrorReport extends BaseReport {

    @Override
    public Observable<HttpResultModel> request(ReportApi api, RequestBody requestBody) {
        return api.reportLogCheck(requestBody);
    }

    @Override
    public String getEventName() {
        return "sendError";
    }
}
