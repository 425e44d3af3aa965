package com.ixriza.ctk.http;

import com.ixriza.ctk.listener.AdvertisingStrategyListener;

import java.util.Map;

/**
 * Asks for the advertising strategy. ReportApi names no endpoint for it, so no server can be asked
 * and the listener is told so.
 */
public class AdvertisingStrategyRequest {

    public void request(Map<String, Object> params, AdvertisingStrategyListener listener) {
        if (listener != null) {
            listener.onFailure(new UnsupportedOperationException("no advertising strategy endpoint"));
        }
    }
}
