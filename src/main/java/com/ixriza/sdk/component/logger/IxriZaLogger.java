/*
 * All state is static: init sets the application and info provider, updateLogConfig swaps the
 * switches, and the environment setters change the env label. Every public log method except log
 * and saveLogInfo funnels into keep, which builds one entry string and writes it. keep and write
 * both lock on the class, so concurrent entries do not interleave in the file.
 */
package com.ixriza.sdk.component.logger;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.ixriza.sdk.core.util.LogSDKInfoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's logger. Each entry (level, tag, event, data, the SDK's state from LogSDKInfoProvider)
 * is written as one JSON line to the app's log file (and to the Android log). Error and fatal
 * entries are kept when the config enables errors, info entries when it enables info;
 * logInfoWithoutSwitch and saveLogInfo always keep theirs. Entries before init go to the Android
 * log only.
 */
public class IxriZaLogger {

    public static final String LOG_FILE = "ixriza_sdk_log.txt";
    private static final String TAG = "IxriZaLogger";

    private static Application application;
    private static LogSDKInfoProvider infoProvider;
    /**
     * The label stamped into each entry as "env". Only the two setters change it, and nothing
     * resets it to "release".
     */
    private static String environment = "release";
    /**
     * Holds the default switches until updateLogConfig replaces it; the log methods read it
     * without synchronization.
     */
    private static LogConfig logConfig = new LogConfig.Builder().create();

    public static synchronized void init(Application app, LogSDKInfoProvider provider) {
        application = app;
        infoProvider = provider;
    }

    /**
     * True once init has run with a non-null application; a null app passed to init leaves it
     * false.
     */
    public static synchronized boolean checkInitial() {
        return application != null;
    }

    public static void setDebugEnvironment() {
        environment = "debug";
    }

    public static void setBetaEnvironment() {
        environment = "beta";
    }

    public static synchronized void updateLogConfig(LogConfig config) {
        // A null config is ignored, so the previous switches stay in force.
        if (config != null) {
            logConfig = config;
        }
    }

    /** A plain line in the Android log; not kept. */
    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logError(Throwable throwable) {
        logError(throwable, null);
    }

    public static void logError(Throwable throwable, Map<String, ?> data) {
        if (logConfig.isErrorEnable()) {
            // The stack trace goes in as the entry's extra text, and the tag is fixed as "sdk".
            keep("error", "sdk", "error", data, Log.getStackTraceString(throwable));
        }
    }

    public static void logError(String tag, Throwable throwable) {
        if (logConfig.isErrorEnable()) {
            keep("error", tag, "error", null, Log.getStackTraceString(throwable));
        }
    }

    public static void logError2(Throwable throwable, Map<String, ?> data) {
        logError(throwable, data);
    }

    public static void logInfo(String tag, Map<String, ?> data) {
        logInfo(tag, "info", data, null);
    }

    public static void logInfo(String tag, String event, Map<String, ?> data, Object extra) {
        if (logConfig.isInfoEnable()) {
            keep("info", tag, event, data, extra);
        }
    }

    public static void logInfoWithoutSwitch(String tag, Map<String, ?> data) {
        keep("info", tag, "info", data, null);
    }

    public static void logFatal(Throwable throwable, Map<String, ?> data, String event, String detail) {
        logFatal("sdk", throwable, data, null, event, detail);
    }

    public static void logFatal(String tag, Throwable throwable, Map<String, ?> data, Map<String, ?> where, String event, String detail) {
        if (logConfig.isErrorEnable()) {
            // Merge order matters: a "where" key overwrites the same data key, and "exception"
            // overwrites either.
            Map<String, Object> all = new LinkedHashMap<>();
            if (data != null) all.putAll(data);
            if (where != null) all.putAll(where);
            all.put("exception", Log.getStackTraceString(throwable));
            keep("fatal", tag, event, all, detail);
        }
    }

    /** Writes one info entry straight to the log file, for use before init. */
    public static void saveLogInfo(Context context, LogSDKInfoProvider provider, String tag, String event, Map<String, ?> data, Object extra) {
        if (context != null) {
            // Uses the given context and provider instead of the stored ones and skips the config
            // switches; the env label is still the static one.
            write(context, entry("info", tag, event, data, extra, provider));
        }
    }

    private static synchronized void keep(String level, String tag, String event, Map<String, ?> data, Object extra) {
        String line = entry(level, tag, event, data, extra, infoProvider);
        // Every kept entry reaches the Android log at info level; the file line is added only
        // after init.
        Log.i(TAG, line);
        if (application != null) {
            write(application, line);
        }
    }

    private static String entry(String level, String tag, String event, Map<String, ?> data, Object extra, LogSDKInfoProvider provider) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("time", System.currentTimeMillis());
        entry.put("level", level);
        entry.put("env", environment);
        entry.put("tag", tag);
        entry.put("event", event);
        entry.put("data", data);
        // extra is stored as its string form, e.g. a stack trace or detail text.
        entry.put("extra", extra == null ? null : String.valueOf(extra));
        if (provider != null) {
            entry.put("sdk", provider.getSdkInfo());
        }
        return new GsonBuilder().disableHtmlEscaping().create().toJson(entry);
    }

    private static synchronized void write(Context context, String line) {
        // The true flag opens the file in append mode, so each call adds one newline-terminated
        // line to the file in the app's private files directory.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), LOG_FILE), true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A write failure is only logged: the entry is not retried, and the caller never sees
            // the error.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
