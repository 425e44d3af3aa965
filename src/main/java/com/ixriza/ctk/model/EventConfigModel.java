package com.ixriza.ctk.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the server's "event_configs".
 */
public class EventConfigModel {
    private String name;
    private int policy;
    private long period;
    @SerializedName("max_size")
    private int maxSize;

    public String getName() {
        return name;
    }

    public int getPolicy() {
        return policy;
    }

    public long getPeriod() {
        return period;
    }

    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public String toString() {
        return "{name=" + name + ", policy=" + policy + ", period=" + period + ", max_size=" + maxSize + "}";
    }
}
