/*
 * Keeps the first-open time in the retention shared preferences. On each check it asks DateUtils
 * which calendar day after that time it is now, and fires the day-2 or day-7 callback once per
 * install. A flag per milestone, written after its callback runs, keeps each event from being sent
 * twice.
 */
package com.ixriza.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixriza.sdk.base.utils.LogUtil;

public class RetentionReport {
    private static final String SP_RETENTION = "retention";
    private static final String FIRST_OPEN_TIME = "first_open_time";
    private static final String LOGGED_2_DAYS_ACTIVE = "logged_2_days_active";
    private static final String EVENT_ACTIVE_2_DAYS = "active_2_days";
    private static final String LOGGED_7_DAYS_ACTIVE = "logged_7_days_active";
    private static final String EVENT_ACTIVE_7_DAYS = "active_7_days";

    static void recordFirstOpenTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_RETENTION, Context.MODE_PRIVATE);
        long firstOpenTime = sp.getLong(FIRST_OPEN_TIME, 0);

        // Zero or a negative value means nothing is stored yet. An existing value is never
        // overwritten, so later launches keep the original baseline.
        if (firstOpenTime <= 0) {
            sp.edit().putLong(FIRST_OPEN_TIME, getCurrentTime()).commit();
        }
    }

    static void checkRetention(Context context, RetentionCallback callback) {
        SharedPreferences sp = context.getSharedPreferences(SP_RETENTION, Context.MODE_PRIVATE);
        long firstOpenTime = sp.getLong(FIRST_OPEN_TIME, 0);
        // A check made before any first-open time exists only records one and reports nothing.
        if (firstOpenTime <= 0) {
            sp.edit().putLong(FIRST_OPEN_TIME, getCurrentTime()).commit();
            return;
        }

        int retention = DateUtils.getDeferenceDate(firstOpenTime, getCurrentTime());

        LogUtil.e("getRetention: " + retention);

        // Only exact days count: a check on days 3 to 6, or from day 8 on, sends nothing, and a
        // missed day is not sent later.
        if (retention == ReportManager.RETENTION_7) {
            boolean loggin = sp.getBoolean(LOGGED_7_DAYS_ACTIVE, false);
            if (!loggin) {
                if (callback != null) {
                    callback.report7();
                    // The flag is set only after the callback returns, and never when no callback
                    // is given.
                    sp.edit().putBoolean(LOGGED_7_DAYS_ACTIVE, true).commit();
                }
            }
        } else if (retention == ReportManager.RETENTION_2) {
            boolean loggin = sp.getBoolean(LOGGED_2_DAYS_ACTIVE, false);
            if (!loggin) {
                if (callback != null) {
                    callback.report2();
                    sp.edit().putBoolean(LOGGED_2_DAYS_ACTIVE, true).commit();
                }
            }
        }
    }

    private static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    interface RetentionCallback {
        void report2();

        void report7();
    }
}
