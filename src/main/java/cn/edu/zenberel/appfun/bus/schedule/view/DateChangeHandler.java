package cn.edu.zenberel.appfun.bus.schedule.view;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.widget.DateChangeListener;

/**
 * Takes the date picked in the date dialog: shows it on the date button, puts the line and time
 * buttons back to their prompts and loads the lines of that date.
 */
final class DateChangeHandler implements DateChangeListener {
    /**
     * The handler writes the activity's date fields and buttons directly rather than through
     * methods.
     */
    final BusBookActivity activity;

    DateChangeHandler(BusBookActivity _act) {
        activity = _act;
    }

    @Override
    public final void onDateSet(int year, int monthOfYear, int dayOfMonth) {
        // The dialog's month is zero-based; the activity keeps it one-based.
        activity.year = year;
        activity.month = monthOfYear + 1;
        activity.day = dayOfMonth;
        // Nothing is zero-padded: 5 March 2014 shows as "2014-3-5" followed by the weekday name.
        activity.dateButton.setText(year + "-" + activity.month + "-" + dayOfMonth + " "
                + BusBookActivity.getWeekDayName(activity));

        // loadBusLines clears both choices, so the buttons show the prompts again.
        activity.busLineButton.setText(R.string.str_tv_busschedule_buslineselect);
        activity.timeButton.setText(R.string.str_tv_busschedule_timeselect);
        activity.loadBusLines();
    }
}
