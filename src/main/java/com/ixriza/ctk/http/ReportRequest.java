package com.ixriza.ctk.http;

import com.ixriza.ctk.http.api.ReportApi;

import io.reactivex.Observable;

import java.util.Map;

/**
 * One CTK request: its params and the ReportApi call that sends them.
 */
public abstract class ReportRequest {

    public abstract Map<String, Object> getParams();

    public abstract Observable<HttpResultModel> createCall(ReportApi api);
}
