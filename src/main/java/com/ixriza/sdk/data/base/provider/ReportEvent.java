/*
 * Router action that forwards the report name and argument map from the request to
 * BusinessDataReportManager.reportEvent, then answers with null so the caller gets no result.
 */
package com.ixriza.sdk.data.base.provider;

import android.content.Context;

import com.ixriza.sdk.data.base.BusinessDataReportManager;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

import java.util.Map;

/**
 * 汇报业务数据: "ReportName" and "ReportArgs" (an Object map), as DataProvider.report sends them,
 * go out as BusinessDataReportManager's signed report.
 */
public class ReportEvent implements RouterAction<String> {
    @Override
    public RouterResponse<String> invoke(Context context, RouterRequest request) {
        Map<String, Object> params = request.getRequestMap();
        String reportName = (String) params.get("ReportName");
        // The map cast is unchecked, and a missing key yields null, which is passed on unchanged.
        Map<String, Object> reportArgs = (Map<String, Object>) params.get("ReportArgs");
        BusinessDataReportManager.reportEvent(reportName, reportArgs);
        return null;
    }

    @Override
    public String getName() {
        return "ReportEvent";
    }
}
