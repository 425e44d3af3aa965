/*
 * Tells whether a moment falls on the second or the seventh calendar day after the first game
 * launch. It compares the local midnights of the two timestamps rather than the raw elapsed time.
 */
package com.ixriza.sdk.data;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 计算当前时间与第一次打开游戏时间的天数间隔
     * @param firstOpenTime 第一次打开游戏的时间
     * @param currentTimeMillis 当前时间
     * @return 第二天返回2， 第七天 返回7，其它返回0
     */
    public static int getDeferenceDate(long firstOpenTime, long currentTimeMillis) {
        // A first-open time later than the current time, as after a clock change, gives 0.
        if (firstOpenTime <= currentTimeMillis) {
            Calendar firstOpenCalendar = Calendar.getInstance();
            firstOpenCalendar.setTime(new Date(firstOpenTime));
            // Truncating both times to local midnight makes 23:00 on day one and 01:00 the next
            // day one day apart, which returns 2.
            firstOpenCalendar.set(Calendar.HOUR_OF_DAY, 0);
            firstOpenCalendar.set(Calendar.MINUTE, 0);
            firstOpenCalendar.set(Calendar.SECOND, 0);
            firstOpenCalendar.set(Calendar.MILLISECOND, 0);
            long firstDayStart = firstOpenCalendar.getTimeInMillis();

            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(new Date(currentTimeMillis));
            currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
            currentCalendar.set(Calendar.MINUTE, 0);
            currentCalendar.set(Calendar.SECOND, 0);
            currentCalendar.set(Calendar.MILLISECOND, 0);
            long currentDayStart = currentCalendar.getTimeInMillis();

            // Adding each date's own zone and DST offsets turns a 23- or 25-hour span across a DST
            // switch back into a whole 24 hours.
            long diff = (currentDayStart + currentCalendar.get(Calendar.ZONE_OFFSET) + currentCalendar.get(Calendar.DST_OFFSET))
                    - (firstDayStart + firstOpenCalendar.get(Calendar.ZONE_OFFSET) + firstOpenCalendar.get(Calendar.DST_OFFSET));
            // A gap of 6 to under 7 days returns 7, and 1 to under 2 days returns 2. The same day
            // or any other gap returns 0.
            if (diff >= 86400000 * 6 && diff < 86400000 * 7) {
                return ReportManager.RETENTION_7;
            } else if (diff >= 86400000 && diff < 86400000 * 2) {
                return ReportManager.RETENTION_2;
            } else {
                return 0;
            }
        }

        return 0;
    }
}
