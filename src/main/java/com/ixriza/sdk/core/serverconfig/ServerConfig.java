/*
 * Holds the SDK config fetched from config/getConfig. Only the region code, API log rate and API
 * log list have setters; every other field has only a getter here and keeps its Java default (0,
 * false or null) unless it is filled without a setter.
 */
package com.ixriza.sdk.core.serverconfig;

import java.util.List;
import java.util.Map;

/**
 * The SDK config the common server hands out (config/getConfig), kept by ServerConfigManager.
 */
public class ServerConfig {

    private long updateTime;
    private String currentRegionCode;
    private int apiLogRate;
    private Map<String, List<String>> apiLogList;
    private LoggerConfig sdkLogger;
    private boolean threadEnable;
    private int threadRate;
    private int threadThreshold;
    private boolean notificationClearAll;
    private boolean pushDataReport;

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Null until a region code is set.
     */
    public String getCurrentRegionCode() {
        return currentRegionCode;
    }

    public void setCurrentRegionCode(String currentRegionCode) {
        this.currentRegionCode = currentRegionCode;
    }

    public void setApiLogRate(int apiLogRate) {
        this.apiLogRate = apiLogRate;
    }

    public void setApiLogList(Map<String, List<String>> apiLogList) {
        this.apiLogList = apiLogList;
    }

    /**
     * Null until a logger part is present, so callers must check it before reading the
     * LoggerConfig values.
     */
    public LoggerConfig getSdkLogger() {
        return sdkLogger;
    }

    public boolean isThreadEnable() {
        return threadEnable;
    }

    /** In seconds. */
    public int getThreadRate() {
        return threadRate;
    }

    public int getThreadThreshold() {
        return threadThreshold;
    }

    public boolean isNotificationClearAll() {
        return notificationClearAll;
    }

    public boolean isPushDataReport() {
        return pushDataReport;
    }
}
