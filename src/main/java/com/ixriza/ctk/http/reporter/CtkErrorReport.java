/*
 * Builds a props map in each public entry and passes it to send. send packs it into one event with
 * EventFactory and wraps that in a single-item loglist next to max_size. It then posts the list to
 * the log-check endpoint through ReportHttpClient.send, which runs on a background thread. A
 * success logs a debug line, and a failure falls to ReportCallback's default, which logs the
 * error.
 */
package com.ixriza.ctk.http.reporter;

import com.google.gson.reflect.TypeToken;
import com.ixriza.ctk.data.ConfigManager;
import com.ixriza.ctk.data.JsonUtil;
import com.ixriza.ctk.http.HttpResultModel;
import com.ixriza.ctk.http.ReportCallback;
import com.ixriza.ctk.http.ReportHttpClient;
import com.ixriza.ctk.http.ReportRequest;
import com.ixriza.ctk.http.api.ReportApi;
import com.ixriza.ctk.http.api.RequestBodies;
import com.ixriza.ctk.model.EventModel;
import com.ixriza.ctk.network.NetworkErrors;
import com.ixriza.ctk.util.EventFactory;
import com.ixriza.ctk.util.Logger;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CTK's reports about itself, sent to the check endpoint once. A failed one is only logged: it is
 * neither stored nor reported again, which would loop.
 */
public class CtkErrorReport {

    public static void reportSyncError(String fromWhat, Throwable e) {
        Map<String, Object> props = new HashMap<>();
        props.put("from_what", fromWhat);
        // The reason joins the exception's toString with NetworkErrors' extra detail for that
        // error.
        props.put("reason", e + NetworkErrors.getErrorDetail(e));
        send("client_ctkError", props);
    }

    /**
     * The events' data is copied now: callers clear their list right after.
     */
    public static void reportWithEvents(String eventName, Map<String, Object> props, String key, List<EventModel> events) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (EventModel event : events) {
            // Each event's stored JSON text is parsed back into a map so the payload nests objects
            // instead of strings; text that does not parse throws here, before anything is sent.
            data.add(JsonUtil.getInstance().getGson().<Map<String, Object>>fromJson(event.getData(),
                    new TypeToken<Map<String, Object>>() {
                    }.getType()));
        }
        // The caller's props map is changed in place and gains this key.
        props.put(key, data);
        send(eventName, props);
    }

    public static void reportWithMap(String eventName, Map<String, Object> props, Map<String, Object> map) {
        props.put("event", map);
        send(eventName, props);
    }

    private static void send(String eventName, Map<String, Object> props) {
        final List<Map<String, Object>> logList = new ArrayList<>();
        logList.add(EventFactory.createEventMap(eventName, props));
        ReportHttpClient.getInstance().send(new ReportRequest() {
            @Override
            public Map<String, Object> getParams() {
                Map<String, Object> root = new HashMap<>();
                // getParams runs inside createCall, so max_size is read when the request is built
                // rather than when send is called.
                root.put("max_size", ConfigManager.getInstance().getMaxSize());
                root.put("loglist", logList);
                return root;
            }

            @Override
            public Observable<HttpResultModel> createCall(ReportApi api) {
                return api.reportLogCheck(RequestBodies.create(getParams(), JsonUtil.getInstance().getGson()));
            }
        }, new ReportCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.debug("ctk error reported: " + eventName);
            }
        });
    }
}
