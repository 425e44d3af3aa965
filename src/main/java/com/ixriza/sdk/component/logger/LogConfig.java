/*
 * Holds the logger's settings, fixed once built: a LogConfig is made only by Builder.create, which
 * copies the builder's current values into final fields that the getters then read. A Builder left
 * untouched gives both entry kinds enabled, batches of 20 entries and a 30000 ms (30 second)
 * interval. None of the values are checked, so zero or negative counts and intervals pass through
 * unchanged.
 */
package com.ixriza.sdk.component.logger;

/**
 * What the SDK logger keeps: error entries, info entries, and how many entries or how long it
 * gathers before a batch is complete.
 */
public class LogConfig {

    private final boolean errorEnable;
    private final boolean infoEnable;
    private final int pushThresholdCount;
    private final long pushIntervalMs;

    /**
     * Private, so Builder.create is the only way in; the values are copied here, so changing the
     * builder later leaves this instance unchanged.
     */
    private LogConfig(Builder builder) {
        errorEnable = builder.errorEnable;
        infoEnable = builder.infoEnable;
        pushThresholdCount = builder.pushThresholdCount;
        pushIntervalMs = builder.pushIntervalMs;
    }

    public boolean isErrorEnable() {
        return errorEnable;
    }

    public boolean isInfoEnable() {
        return infoEnable;
    }

    public int getPushThresholdCount() {
        return pushThresholdCount;
    }

    public long getPushIntervalMs() {
        return pushIntervalMs;
    }

    public static class Builder {
        private boolean errorEnable = true;
        private boolean infoEnable = true;
        /**
         * Default batch size of 20 entries.
         */
        private int pushThresholdCount = 20;
        /**
         * Default interval of 30000 ms, which is 30 seconds.
         */
        private long pushIntervalMs = 30000L;

        public Builder errorEnable(boolean enable) {
            errorEnable = enable;
            return this;
        }

        public Builder infoEnable(boolean enable) {
            infoEnable = enable;
            return this;
        }

        public Builder pushThresholdCount(int count) {
            pushThresholdCount = count;
            return this;
        }

        public Builder pushIntervalMs(long intervalMs) {
            pushIntervalMs = intervalMs;
            return this;
        }

        /**
         * Each call returns a new instance holding the builder's values at that moment.
         */
        public LogConfig create() {
            return new LogConfig(this);
        }
    }
}
