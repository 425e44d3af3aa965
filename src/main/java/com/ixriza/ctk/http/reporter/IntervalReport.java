package com.ixriza.ctk.http.reporter;

import com.ixriza.ctk.http.HttpResultModel;
import com.ixriza.ctk.http.api.BaseReport;
import com.ixriza.ctk.http.api.ReportApi;
import com.ixriza.ctk.util.TimeUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Reports, on each scheduler tick, how long the app has been online since the last tick (or since
 * it came to the foreground: the scheduler drops this reporter when the app leaves it).
 */
public class IntervalReport extends BaseReport {

    private long lastTime = TimeUtil.currentTime();

    @Override
    public Observable<HttpResultModel> request(ReportApi api, RequestBody requestBody) {
        return api.reportOnline(requestBody);
    }

    @Override
    public String getEventName() {
        return "online";
    }

    public void report() {
        long now = TimeUtil.currentTime();
        Map<String, Object> map = new HashMap<>();
        map.put("duration", now - lastTime);
        lastTime = now;
        report(map);
    }
}
