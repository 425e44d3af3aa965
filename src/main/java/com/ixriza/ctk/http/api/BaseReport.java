/*
 * Base of a chain of report types: each subclass supplies an event name and a ReportApi endpoint,
 * and next links them. report sends one event right away on an io thread. On a
 * ServerBusinessException the event is dropped with a self-check error; on other failures it is
 * saved to EventDatabase. dispatch routes stored events into the cache of the link with the
 * matching name, and flushCache sends each non-empty cache as one batch, then walks down the
 * chain.
 */
package com.ixriza.ctk.http.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixriza.ctk.CTKLibrary;
import com.ixriza.ctk.data.ConfigManager;
import com.ixriza.ctk.data.JsonUtil;
import com.ixriza.ctk.db.EventDatabase;
import com.ixriza.ctk.http.HttpResultModel;
import com.ixriza.ctk.http.ReportCallback;
import com.ixriza.ctk.http.ReportHttpClient;
import com.ixriza.ctk.http.ReportRequest;
import com.ixriza.ctk.http.ServerBusinessException;
import com.ixriza.ctk.model.EventModel;
import com.ixriza.ctk.network.NetworkErrors;
import com.ixriza.ctk.report.ReportManager2;
import com.ixriza.ctk.util.EventFactory;
import com.ixriza.ctk.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Report请求基类
 */
public abstract class BaseReport {

    /**
     * Next link in the chain; null ends both dispatch and flushCache.
     */
    public BaseReport next;

    /**
     * 请求返回结果
     */
    public abstract Observable<HttpResultModel> request(ReportApi api, RequestBody requestBody);

    public abstract String getEventName();

    /**
     * 每个Report请求上报日志
     */
    private ArrayList<EventModel> cache = new ArrayList<>();


    /**
     * The event name is used both to build the event and as its "what" name.
     */
    private EventModel packEvent(Map<String, Object> eventMap) {
        EventModel eventModel = EventFactory.createEvent(getEventName(), eventMap);
        eventModel.setWhatName(getEventName());
        Logger.debug("reportBase 当前要上报的事件已经被包装为：" + eventModel);
        return eventModel;
    }


    /**
     * Splits failures: a business error from the server discards the events, while any other error
     * stores them for a later flush.
     */
    private ReportCallback createCallback(final ArrayList<EventModel> eventList) {
        return new ReportCallback() {
            @Override
            public void onSuccess(String body) {
                Logger.debug("reportBase 事件上报成功");
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                if (e instanceof ServerBusinessException) {
                    ServerBusinessException businessException = (ServerBusinessException) e;
                    if (CTKLibrary.getInstance().isDebug()) {
                        Logger.error("reportBase 事件上报失败，发生服务端接口业务错误，错误代码为："
                                + businessException.getErrorCode()
                                + ", 错误信息为："
                                + businessException.getMessage());
                    }
                    //上报自检报错
                    ReportManager2.getInstance().reportCtkErrorEvents(getEventName(), "事件上报失败,事件被舍弃,接口业务原因：" + businessException, eventList);
                } else {
                    ReportManager2.getInstance().reportCtkErrorEvents(getEventName(), "事件上报失败,存入缓存,原因：" + e + NetworkErrors.getErrorDetail(e), eventList);
                    if (CTKLibrary.getInstance().isDebug()) {
                        Logger.error("reportBase 事件上报失败，将事件存入数据库中：\n" + String.valueOf(eventList));
                    }
                    saveEvents(eventList);
                }
            }
        };
    }

    public void saveEvents(ArrayList<EventModel> list) {
        EventDatabase.getInstance().insertEvents(list);
    }

    /**
     * 构建请求
     *
     * @return Request
     */
    private ReportRequest buildRequest(final ArrayList<EventModel> eventList, final boolean hasReduceCount) {
        return new ReportRequest() {
            @Override
            public Observable<HttpResultModel> createCall(ReportApi api) {
                // The body is rebuilt from getParams each time createCall runs.
                RequestBody requestBody = RequestBodies.create(getParams(), JsonUtil.getInstance().getGson());
                return request(api, requestBody);
            }

            @Override
            public Map<String, Object> getParams() {
                //将多个事件的 data 放到一个JsonArray
                ArrayList<Map<String, Object>> logList = new ArrayList<>();
                for (EventModel eventModel : eventList) {
                    // Each event's stored data is JSON text parsed back into a map, and logList
                    // keeps the events in list order.
                    Map<String, Object> jsonMap = JsonUtil.getInstance().getGson().fromJson(eventModel.getData(), new TypeToken<Map<String, Object>>() {
                    }.getType());
                    logList.add(jsonMap);
                }
                Map<String, Object> rootMap = new HashMap<>();

                rootMap.put("max_size", ConfigManager.getInstance().getMaxSize());
                rootMap.put("loglist", logList);

                String eventName = getEventName();
                // Only "client" reports carry a "remain" count of stored client events. On the
                // flush path, the batch being sent is still stored, so it is subtracted: 10 stored
                // with a batch of 3 gives remain 7. On the real-time path the event is not stored
                // yet, so the count is used as is.
                if (TextUtils.equals(eventName, "client")) {
                    long clientReportCount = EventDatabase.getInstance().countEvents(eventName);
                    rootMap.put("remain", hasReduceCount ? clientReportCount - eventList.size() : clientReportCount);
                }
                return rootMap;
            }
        };
    }

    /**
     * Sends cached events through sendCached. Stored copies are deleted from the database only on
     * success; on failure they stay stored and only the in-memory list is cleared.
     */
    public void flushCache() {
        if (!cache.isEmpty()) {
            final ReportRequest request = buildRequest(cache, true);
            ReportCallback httpCallback = new ReportCallback() {
                @Override
                public void onSuccess(String s) {
                    // Removes exactly the sent batch from the database before the list is cleared.
                    EventDatabase.getInstance().deleteEvents(cache);
                    cache.clear();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    ReportManager2.getInstance().reportCtkErrorEvents(getEventName(), "事件从缓存上报失败,不删除缓存,原因：" + throwable + NetworkErrors.getErrorDetail(throwable), cache);
                    cache.clear();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    cache.clear();
                }
            };


            try {
                if (CTKLibrary.getInstance().isDebug()) {
                    Logger.debug("reportBase lastUnlogEventList:" + cache);
                }
                ReportHttpClient.getInstance().sendCached(request, httpCallback);
            } catch (Throwable throwable) {
                ReportManager2.getInstance().reportCtkErrorEvents(getEventName(), "事件从缓存上报失败,不删除缓存,原因：" + throwable + NetworkErrors.getErrorDetail(throwable), cache);
                cache.clear();
            }
        }
        // Recurses down the chain even when this link's cache was empty, so one call on the head
        // flushes every link.
        BaseReport nextReport = next;
        if (nextReport != null) {
            nextReport.flushCache();
        }
    }

    /**
     * Packing runs on an io thread; a failure there reaches the error consumer. A failure while
     * building or sending the request is caught below and reported the same way, and the event is
     * not stored in either case.
     */
    public void report(final Map<String, Object> eventMap) {
        Observable.create(new ObservableOnSubscribe<EventModel>() {
                    @Override
                    public void subscribe(ObservableEmitter<EventModel> emitter) {
                        emitter.onNext(packEvent(eventMap));
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<EventModel>() {
                    @Override
                    public void accept(EventModel eventModel) {
                        Logger.debug("reportBase 当前策略是实时上报，开启线程上报包装好的事件");
                        final ArrayList<EventModel> eventList = new ArrayList<>();
                        eventList.add(eventModel);
                        try {
                            ReportRequest request = buildRequest(eventList, false);
                            ReportCallback httpCallback = createCallback(eventList);
                            ReportHttpClient.getInstance().send(request, httpCallback);
                        } catch (Throwable throwable) {
                            ReportManager2.getInstance().reportPackFailure(getEventName(), eventMap, throwable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (CTKLibrary.getInstance().isDebug()) {
                            Logger.error(" reportBase" + "包装事件失败，这条事件被舍弃，异常的原因是：\n" + throwable.getMessage());
                        }

                        ReportManager2.getInstance().reportPackFailure(getEventName(), eventMap, throwable);
                    }
                });
    }

    /**
     * Matches by event name; a key that no link owns reaches the end of the chain and is dropped.
     */
    public void dispatch(String key, EventModel eventModel) {
        if (TextUtils.equals(getEventName(), key)) {
            cache.add(eventModel);
        } else {
            BaseReport report = next;
            if (report != null) {
                report.dispatch(key, eventModel);
            }
        }
    }


}
