package cn.edu.zenberel.appfun.bus.schedule.booking;

import java.util.Calendar;

/**
 * 班车预订/退订的时间规则。月份从0开始。
 * A departure can be booked when it lies within the coming week; booking and cancelling close
 * {@link #CUT_OFF_MINUTES} minutes before it leaves.
 */
public final class BookingTimeWindow {
    /** 发车前多少分钟停止预订和退订 */
    static final int CUT_OFF_MINUTES = 30;
    /** 可预订的天数 */
    static final int BOOKING_DAYS = 7;

    private BookingTimeWindow() {
    }

    private static long departure(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, which getInstance() would otherwise take from
        // the current time.
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    /**
     * True when the departure is still ahead and at most {@link #BOOKING_DAYS} days away.
     */
    public static boolean isWithinWeek(int year, int month, int day, int hour, int minute) {
        long now = System.currentTimeMillis();
        long time = departure(year, month, day, hour, minute);
        // The window is (now, now + 604,800,000 ms]: a departure exactly seven days ahead still
        // counts, one leaving now does not.
        return time > now && time <= now + BOOKING_DAYS * 24L * 60 * 60 * 1000;
    }

    /**
     * True when the departure is past the cut-off: it leaves in less than
     * {@link #CUT_OFF_MINUTES} minutes, or has left already. Booking and cancelling go on only
     * while this is false.
     */
    public static boolean isPastCutOff(int year, int month, int day, int hour, int minute) {
        long time = departure(year, month, day, hour, minute);
        // The cut-off is 1,800,000 ms; a departure exactly 30 minutes ahead is not yet past it.
        return time - System.currentTimeMillis() < CUT_OFF_MINUTES * 60 * 1000L;
    }
}
