/*
 * Date-set callback for the query screen: it copies the picked date into the activity's selected
 * fields, then into the begin or end fields, query string and button text, depending on the
 * activity's pickingTarget.
 */
package cn.edu.zenberel.appfun.one.card.view;

import cn.edu.zenberel.common.util.DateUtils;
import cn.edu.zenberel.common.widget.DateChangeListener;

import java.util.Date;

final class OneCardQueryDateListener implements DateChangeListener {
	
	final OneCardQueryActivity activity;
	
	OneCardQueryDateListener(OneCardQueryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDateSet(int year, int monthOfYear, int dayOfMonth)
    {
        // The incoming month is 0-based; the stored selectedMonth is 1-based.
        activity.selectedYear = year;
        activity.selectedMonth = monthOfYear + 1;
        activity.selectedDay = dayOfMonth;
        // getWeekdayText reads the selected fields, so they must be assigned before this line.
        activity.dateText = activity.selectedYear + "-" + activity.selectedMonth + "-" + activity.selectedDay + " " + activity.getWeekdayText();
        // Sets the calendar to the picked day before formatting; the month here stays 0-based, as
        // Calendar expects.
        activity.calendar.set(year, monthOfYear, dayOfMonth);
        
        // 0 updates the begin date; any other value updates the end date.
        if(activity.pickingTarget == 0)
        {
            activity.beginYear = activity.selectedYear;
            activity.beginMonth = activity.selectedMonth;
            activity.beginDay = activity.selectedDay;
            activity.beginDate = DateUtils.formatDate(new Date(activity.calendar.getTimeInMillis()));
            activity.beginDateButton.setText(activity.dateText);
        }
        else
        {
            activity.endYear = activity.selectedYear;
            activity.endMonth = activity.selectedMonth;
            activity.endDay = activity.selectedDay;
            activity.endDate = DateUtils.formatDate(new Date(activity.calendar.getTimeInMillis()));
            activity.endDateButton.setText(activity.dateText);
        }
    }
}
