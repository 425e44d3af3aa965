package com.ixriza.sdk.core.serverconfig;

/**
 * The "sdkLogger" part of the server config: which log entries the SDK keeps, and how many or how
 * many seconds make a batch.
 */
public class LoggerConfig {

    private boolean errorEnable;
    private boolean infoEnable;
    private int loggerSize;
    private long loggerInterval;

    public boolean isErrorEnable() {
        return errorEnable;
    }

    public boolean isInfoEnable() {
        return infoEnable;
    }

    public int getLoggerSize() {
        return loggerSize;
    }

    /** In seconds. */
    public long getLoggerInterval() {
        return loggerInterval;
    }
}
