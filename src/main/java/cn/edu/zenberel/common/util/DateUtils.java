/*
 * Formats dates and times into fixed text patterns and computes the start of today in UTC+8. All
 * format methods share one static SimpleDateFormat and each reapplies its own pattern to it right
 * before formatting, so a call never relies on the pattern a previous call left behind.
 */
package cn.edu.zenberel.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 *          常用日期时间转换类
 */
public final class DateUtils {
    /**
     * China time, UTC+8.
     */
    private static final SimpleTimeZone chinaTimeZone = new SimpleTimeZone(8 * 3600 * 1000, "Asia/Beijing");
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static String formatCurrentDateTime() {
        formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        // The time zone set here stays on the shared formatter, so once this has run every other
        // format method also renders in GMT+8 instead of the formatter's initial default zone.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return formatter.format(new Date());
    }

    public static String formatDate(Date date) {
        formatter.applyPattern("yyyy-MM-dd");
        return formatter.format(date);
    }

    /**
     * Produces 14 digits: four for the year, then two each for month, day, hour, minute and
     * second, with no separators.
     */
    public static String formatCurrentCompactDateTime() {
        formatter.applyPattern("yyyyMMddHHmmss");
        return formatter.format(new Date());
    }

    public static String formatSlashDate(long millis) {
        Date date = new Date(millis);
        formatter.applyPattern("yyyy/MM/dd");
        return formatter.format(date);
    }

    public static String formatDateTime(Date date) {
        formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Midnight is taken in the fixed UTC+8 zone, so the returned millis mark the same instant on
     * every device, not the device's local midnight.
     */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance(chinaTimeZone);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String formatWeekday(long millis) {
        Date date = new Date(millis);
        formatter.applyPattern("EEEE");
        return formatter.format(date);
    }

    public static String formatMonthDay(long millis) {
        Date date = new Date(millis);
        formatter.applyPattern("M月d日");
        return formatter.format(date);
    }

    public static String formatTimeOfDay(long millis) {
        Date date = new Date(millis);
        formatter.applyPattern("HH:mm");
        return formatter.format(date);
    }

    /**
     * Date.getYear counts years from 1900 in the default time zone, so 1900 is added back to give
     * the full year.
     */
    public static int getYearFromMillis(long millis) {
        Date date = new Date(millis);
        return date.getYear() + 1900;
    }
}
