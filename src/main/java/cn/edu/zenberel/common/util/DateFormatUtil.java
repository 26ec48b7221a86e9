/*
 * Mixed static helpers: null-tolerant emptiness tests, file creation, weekday names, day
 * arithmetic through Calendar, formatting milliseconds, and string preferences in a named
 * SharedPreferences file.
 */
package cn.edu.zenberel.common.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期、字符串、文件和配置项的常用方法
 */
public final class DateFormatUtil {
    private static final String[] WEEKDAY_NAMES = {"星期一", "星期二", "星期三", "星期四", "星期五",
            "星期六", "星期日"};

    private DateFormatUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // isBlank trims first, so "  " counts as blank but not as empty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 创建目录及其中的文件，已存在时不做改变
     */
    public static boolean createFile(String dirPath, String fileName) {
        File dir = new File(dirPath);
        dir.mkdirs();
        try {
            // createNewFile returns false when the file already exists, so false means either that
            // the file exists or that creation failed.
            return new File(dir, fileName).createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @param weekday 1为星期一，7为星期日
     */
    public static String getWeekdayName(int weekday) {
        // weekday must be 1 to 7; 0 or 8 throws ArrayIndexOutOfBoundsException. Example: 3 maps to
        // index 2, which is 星期三.
        return WEEKDAY_NAMES[weekday - 1];
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar rolls over month and year boundaries, so adding 1 day to the 31st of January
        // gives the 1st of February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date subtractDays(Date date, int days) {
        return addDays(date, -days);
    }

    public static String format(long millis, String pattern) {
        // The text uses the device's default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static void setPreference(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value)
                .commit();
    }

    /**
     * 读取配置项，不存在时返回空串
     */
    public static String getPreference(Context context, String prefsName, String key) {
        // A missing key gives "", so callers cannot tell it apart from a stored empty string.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }
}
