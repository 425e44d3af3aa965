/*
 * Addresses a router call by provider and action names and carries optional named parameters for
 * the action.
 */
package com.ixriza.sdk.router;

import java.util.HashMap;
import java.util.Map;

public class RouterRequest {
    private String mProvider;
    private String mAction;
    private Map<String, Object> mRequestMap;

    public RouterRequest() {
    }

    public RouterRequest(String provider, String action) {
        mProvider = provider;
        mAction = action;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String provider) {
        mProvider = provider;
    }

    /**
     * Null until putParameter or setRequestMap has been called.
     */
    public Map<String, Object> getRequestMap() {
        return mRequestMap;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        mRequestMap = requestMap;
    }
    
    /**
     * Creates the map on first use and returns this so calls can be chained; a repeated key
     * overwrites its earlier value.
     */
    public RouterRequest putParameter(String key, Object value) {
        if (mRequestMap == null) {
            mRequestMap = new HashMap<>();
        }
        mRequestMap.put(key, value);
        return this;
    }
}
