/*
 * Drives event uploads for the library: init builds the database reporters, prepares DeviceModel,
 * creates a single worker thread, queues one upload of cached events on it and registers with the
 * Scheduler. Each scheduler tick cancels the previous interval task and submits a new
 * IntervalReportTask, which uploads cached events, then cached client events, then runs
 * IntervalReport. The report methods below do not use the worker; each builds a fresh reporter and
 * calls it on the caller's thread. Because the executor has one thread, the initial upload and
 * every interval task run one after another, never at the same time.
 */
package com.ixriza.ctk.report;

import android.content.Context;
import android.util.Log;

import com.ixriza.ctk.http.AdvertisingStrategyRequest;
import com.ixriza.ctk.http.reporter.AbTestFailureReport;
import com.ixriza.ctk.http.api.ActivateReport;
import com.ixriza.ctk.http.reporter.BusinessErrorReport;
import com.ixriza.ctk.http.reporter.ClientEventReport;
import com.ixriza.ctk.http.reporter.CtkErrorReport;
import com.ixriza.ctk.http.reporter.CtkUploadErrorReport;
import com.ixriza.ctk.http.reporter.DbStatusReport;
import com.ixriza.ctk.http.reporter.EventReport;
import com.ixriza.ctk.http.reporter.FailureStatisticsReport;
import com.ixriza.ctk.http.reporter.IntervalReport;
import com.ixriza.ctk.http.reporter.RecordFailureReport;
import com.ixriza.ctk.http.reporter.SendErrorReport;
import com.ixriza.ctk.http.reporter.TouchErrorReport;
import com.ixriza.ctk.listener.AdvertisingStrategyListener;
import com.ixriza.ctk.model.DeviceModel;
import com.ixriza.ctk.model.EventModel;
import com.ixriza.ctk.util.EventFactory;
import com.ixriza.ctk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Registered with the Scheduler in init. Each tick submits one IntervalReportTask to the single
 * worker thread.
 */
public class ReportManager2 implements Scheduler.ScheduledTask {

    /**
     * Shared by the initial upload and every interval task; null until init, and the tasks skip it
     * while null.
     */
    private EventReport dbReporter;
    private ClientEventReport dbClientReporter;
    /**
     * Created lazily by the first interval task and dropped by stopTask, so the next task after a
     * stop builds a new one.
     */
    private IntervalReport intervalReporter;

    private ExecutorService executor;
    /**
     * Only the most recent interval task is kept, so runTask can cancel it before queuing another.
     */
    private Future<Void> pendingTask;

    public static class ReportManagerHolder {
        private final static ReportManager2 INSTANCE = new ReportManager2();

        private ReportManagerHolder() {
        }

        public static ReportManager2 getInstance() {
            return INSTANCE;
        }
    }

    private ReportManager2() {
    }

    /**
     * 初始化上报管理器及线程池，并注册到调度器。
     */
    public void init(Context context) {
        dbReporter = new EventReport();
        dbClientReporter = new ClientEventReport();
        DeviceModel.getInstance().init(context);
        // The executor must exist before initReportDatabases queues work on it and before the
        // scheduler can call runTask.
        executor = Executors.newSingleThreadExecutor();
        initReportDatabases();
        // Registered last, so the task is in the scheduler's list only once the reporters and
        // executor are ready.
        Scheduler.getInstance().addTask(this);
    }

    /**
     * 在子线程中执行数据库事件的初始上报。
     */
    private void initReportDatabases() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.debug("curret Thread Name = " + Thread.currentThread().getName());
                if (null != dbReporter) {
                    Logger.debug("initReportDBEvent");
                    try {
                        // Each reporter has its own try block, so a failure in the event upload
                        // still lets the client event upload run.
                        dbReporter.reportCached();
                    } catch (Throwable e) {
                        Logger.error(Logger.getStackTrace(e));
                    }
                }
                if (null != dbClientReporter) {
                    Logger.debug("initReportDBClientEvent");
                    try {
                        dbClientReporter.reportCached();
                    } catch (Throwable e) {
                        Logger.error(Logger.getStackTrace(e));
                    }
                }
            }
        });
    }

    @Override
    public void runTask() {
        if (null != pendingTask) {
            // cancel(true) removes a task that is still queued and sets the interrupt flag on one
            // that is running; IntervalReportTask looks at that flag only at its start.
            pendingTask.cancel(true);
        }
        pendingTask = executor.submit(new IntervalReportTask());
    }

    @Override
    public void stopTask() {
        // Called by Scheduler.stop; cancels the pending task the same way runTask does, then drops
        // intervalReporter.
        if (null != pendingTask) {
            pendingTask.cancel(true);
        }
        if (null != intervalReporter) {
            intervalReporter = null;
        }
    }

    public void reportDbStatus(Map<String, Object> javaProps) {
        new DbStatusReport().report(javaProps);
    }

    /**
     * @param eventName 事件名
     */
    public void reportEvent(String eventName, Map<String, Object> javaProps) {
        // Unlike the cached uploads, this uses a new EventReport per call and runs on the calling
        // thread.
        new EventReport().report(eventName, javaProps);
    }

    public void reportCtkUploadError(Map<String, Object> javaProps) {
        new CtkUploadErrorReport().report(javaProps);
    }

    public void reportSendError(Map<String, Object> javaProps) {
        new SendErrorReport().report(javaProps);
    }

    public void reportRecordFailure(Map<String, Object> javaProps) {
        new RecordFailureReport().report(javaProps);
    }

    public void reportAbTestFailure(Map<String, Object> javaProps) {
        new AbTestFailureReport().report(javaProps);
    }

    public void reportFailureStatistics(Map<String, Object> javaProps) {
        new FailureStatisticsReport().report(javaProps);
    }

    public void reportActivation(Map<String, Object> javaProps) {
        new ActivateReport().report(javaProps);
    }

    public void reportBusinessError(Map<String, Object> javaProps) {
        new BusinessErrorReport().report(javaProps);
    }

    public void reportTouchError(Map<String, Object> javaProps) {
        new TouchErrorReport().report(javaProps);
    }

    public void reportClientEvent(String eventName, Map<String, Object> javaProps) {
        new ClientEventReport().report(eventName, javaProps);
    }

    /**
     * 上报ctk错误，并附带相关的事件列表
     */
    public void reportCtkErrorEvents(String from_what, String reason, List<EventModel> events) {
        try {
            // The map carries from_what and reason; the events travel separately under the
            // reportCtkError tag.
            Map<String, Object> javaProps = new HashMap<>();
            javaProps.put("from_what", from_what);
            javaProps.put("reason", reason);
            CtkErrorReport.reportWithEvents("client_ctkError", javaProps, "reportCtkError", events);
        } catch (Throwable e) {
            // Errors raised while building or sending the report are logged rather than passed to
            // the caller.
            Logger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * 上报ctk错误，并附带相关的事件数据
     */
    public void reportCtkErrorMap(String from_what, String reason, Map<String, Object> map) {
        try {
            Map<String, Object> javaProps = new HashMap<>();
            javaProps.put("from_what", from_what);
            javaProps.put("reason", reason);
            // Same properties as reportCtkErrorEvents, but the extra data is sent as a map rather
            // than an event list.
            CtkErrorReport.reportWithMap("client_ctkError", javaProps, map);
        } catch (Throwable e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * 上报插入缓存时的ctk错误
     */
    public void insertCtkError(String from_what, String reason, EventModel event) {
        try {
            // The single event is wrapped in a one-element list and sent under insertCacheCtkError
            // instead of reportCtkError.
            List<EventModel> events = new ArrayList<>();
            events.add(event);
            Map<String, Object> javaProps = new HashMap<>();
            javaProps.put("from_what", from_what);
            javaProps.put("reason", reason);
            CtkErrorReport.reportWithEvents("client_ctkError", javaProps, "insertCacheCtkError", events);
        } catch (Throwable e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * 上报业务包装失败事件
     */
    public void reportPackFailure(String eventCode, Map<String, Object> extra, Throwable throwable) {
        // If createEventMap throws, map stays null and the failure is still reported, with the
        // original throwable's stack trace in the reason.
        Map map = null;
        try {
            map = EventFactory.createEventMap(eventCode, extra);
        } catch (Throwable e) {
            Logger.error("生成失败数据失败：" + e);
        }
        reportCtkErrorMap(eventCode, "包装事件失败,事件被舍弃,原因：" + Logger.getStackTrace(throwable), map);
    }

    /**
     * 获取广告策略
     */
    public void reportAdvertising(Map<String, Object> javaProps, AdvertisingStrategyListener listener) {
        try {
            new AdvertisingStrategyRequest().request(javaProps, listener);
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * 间隔上报的任务，依次执行各上报器。
     */
    public class IntervalReportTask implements Callable<Void> {
        @Override
        public Void call() {
            Logger.debug("启动间隔上报，当前执行线程为：" + Thread.currentThread().getName());
            try {
                // A task cancelled while still queued never runs; this check catches one
                // interrupted just as it started.
                if (Thread.currentThread().isInterrupted()) {
                    Logger.debug("间隔上报被中断");
                    return null;
                }
                // The three steps run in order; a Throwable from one skips the rest for this tick,
                // and the next tick starts again from the first.
                if (dbReporter != null) {
                    dbReporter.reportCached();
                }
                if (dbClientReporter != null) {
                    dbClientReporter.reportCached();
                }
                if (intervalReporter == null) {
                    intervalReporter = new IntervalReport();
                }
                intervalReporter.report();
            } catch (Throwable t) {
                Logger.error(Logger.getStackTrace(t));
            }
            Logger.debug("间隔上报完毕");
            return null;
        }
    }

    public static ReportManager2 getInstance() {
        return ReportManagerHolder.getInstance();
    }
}
