package com.ixriza.ctk.http.reporter;

import com.ixriza.ctk.data.ConfigManager;
import com.ixriza.ctk.db.EventDatabase;
import com.ixriza.ctk.http.HttpResultModel;
import com.ixriza.ctk.http.api.ActivateReport;
import com.ixriza.ctk.http.api.BaseReport;
import com.ixriza.ctk.http.api.ReportApi;
import com.ixriza.ctk.model.EventModel;
import com.ixriza.ctk.report.ReportManager2;
import com.ixriza.ctk.util.EventFactory;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Game events: report(name, args) stores the packed event, and reportCached uploads the stored
 * events in batches of at most max_size, together with the events the other reporters failed to
 * send. A batch leaves the database only once the server took it.
 */
public class EventReport extends BaseReport {

    @Override
    public Observable<HttpResultModel> request(ReportApi api, RequestBody requestBody) {
        return api.reportEvent(requestBody);
    }

    @Override
    public String getEventName() {
        return "event";
    }

    public void report(String eventName, Map<String, Object> eventMap) {
        try {
            EventModel event = EventFactory.createEvent(eventName, eventMap);
            event.setWhatName(getEventName());
            ArrayList<EventModel> events = new ArrayList<>();
            events.add(event);
            saveEvents(events);
        } catch (Throwable throwable) {
            ReportManager2.getInstance().reportPackFailure(eventName, eventMap, throwable);
        }
    }

    /**
     * The reports whose stored events this one uploads, this one first.
     */
    protected BaseReport[] cachedReports() {
        return new BaseReport[]{this, new ActivateReport(), new IntervalReport(), new DbStatusReport(),
                new CtkUploadErrorReport(), new SendErrorReport(), new RecordFailureReport(), new AbTestFailureReport(),
                new FailureStatisticsReport(), new BusinessErrorReport(), new TouchErrorReport()};
    }

    public void reportCached() {
        BaseReport[] reports = cachedReports();
        for (int i = 0; i < reports.length; i++) {
            reports[i].next = i + 1 < reports.length ? reports[i + 1] : null;
        }
        int maxSize = ConfigManager.getInstance().getMaxSize();
        for (BaseReport report : reports) {
            for (EventModel event : EventDatabase.getInstance().getEvents(report.getEventName(), maxSize)) {
                dispatch(report.getEventName(), event);
            }
        }
        flushCache();
    }
}
