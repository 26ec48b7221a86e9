/*
 * Loads one course's class details for a detail screen and can copy the loaded classes into the
 * device calendar as events. loadLessonDetail keeps at most one request in flight and stores the
 * list only when the server returns code "0" with data. addCourseToCalendar needs that stored list
 * plus a positive current school week from the shared SyllabusWeekInfo. Each node's weekday,
 * period range and list of natural weeks become one event per week, dated relative to this week's
 * Monday.
 */
package cn.edu.zenberel.appfun.syllabus.controller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusDetail;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusDetailNode;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusWeekInfo;
import cn.edu.zenberel.appfun.syllabus.request.SyllabusRequest;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.net.ResultCallback;
import cn.edu.zenberel.common.util.DateFormatUtil;

import com.android.volley.VolleyError;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 课程详情公共函数类：请求课程详情，把课程的上课时间添加到系统日历
 */
public abstract class SyllabusDetailFun extends AppBaseActivity {
	/** 第1~12节的上课时间（从零点起的分钟数） */
	private static final int[] PERIOD_START = { 480, 535, 600, 655, 810, 865,
			920, 975, 1110, 1165, 1220, 1275 };
	/** 每节课的分钟数 */
	private static final int PERIOD_MINUTES = 45;

	private List<SyllabusDetailNode> details = null;
	private SyllabusRequest detailRequest = null;

	/**
	 * 请求课程详情
	 * 
	 * @param lessonId
	 *            课程编号
	 */
	public final void loadLessonDetail(String lessonId) {
		showProgress(getString(R.string.msg_loadWord), true);
		// Cancelling the older request means only the latest lesson's reply reaches the callbacks.
		if (detailRequest != null) {
			detailRequest.cancelRequest();
		}
		detailRequest = new SyllabusRequest("getKCXQs",
				new ResultCallback<JSONObject>() {
					@Override
					public void onSuccess(Object result) {
						SyllabusDetail parser = new SyllabusDetail();
						parser.parse((JSONObject) result);
						if (parser.getRetCode() == null
								|| !"0".equals(parser.getRetCode().first)) {
							// A missing or non-zero code is handled like a network error: the
							// progress view switches to the error text with loading off.
							onError(null);
						} else if (parser.getList().isEmpty()) {
							showNoData();
						} else {
							details = parser.getList();
							showSyllabusDetail(details);
						}
					}

					@Override
					public void onError(VolleyError error) {
						showProgress(getString(R.string.str_tv_get_data_err_text), false);
					}
				}, new StringPair("lesson_no", lessonId));
	}

	/**
	 * @return 课程详情已加载，可以添加到系统日历
	 */
	public final boolean canAddToCalendar() {
		return details != null && !details.isEmpty();
	}

	/**
	 * 把课程每周的每次上课作为一个日程添加到系统日历的第一个日历中
	 * 
	 * @return 是否添加成功
	 */
	public boolean addCourseToCalendar() {
		SyllabusWeekInfo weekInfo = SyllabusWeekInfo.getInstance();
		if (!canAddToCalendar() || weekInfo.getCurSchoolWeek() <= 0) {
			return false;
		}
		ContentResolver resolver = getContentResolver();
		try {
			Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
					new String[] { CalendarContract.Calendars._ID }, null, null, null);
			if (cursor == null) {
				return false;
			}
			// Events go to the first calendar the provider returns; if there are no calendars the
			// id is -1 and the method returns false.
			long calendarId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
			cursor.close();
			if (calendarId < 0) {
				return false;
			}
			// 本周星期一零点，用来由校历周换算日期
			Calendar monday = Calendar.getInstance();
			monday.set(Calendar.HOUR_OF_DAY, 0);
			monday.set(Calendar.MINUTE, 0);
			monday.set(Calendar.SECOND, 0);
			monday.set(Calendar.MILLISECOND, 0);
			// In DAY_OF_WEEK Sunday is 1 and Monday is 2, so (day + 5) % 7 is the number of days
			// since Monday: Wednesday (4) gives 2 and Sunday (1) gives 6.
			monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			int added = 0;
			for (SyllabusDetailNode node : details) {
				// Nodes missing a weekday, periods or weeks are skipped rather than failing.
				if (DateFormatUtil.isEmpty(node.weekday) || DateFormatUtil.isEmpty(node.time)
						|| DateFormatUtil.isEmpty(node.week_of_year)) {
					continue;
				}
				String[] periods = node.time.split("-");
				// Periods are 1-based indexes into PERIOD_START, so "1-2" starts at 480 (08:00)
				// and ends at 535 + 45 = 580 (09:40); a single period such as "3" is used for both
				// ends.
				int start = PERIOD_START[Integer.parseInt(periods[0].trim()) - 1];
				int end = PERIOD_START[Integer.parseInt(periods[periods.length - 1].trim()) - 1]
						+ PERIOD_MINUTES;
				for (String week : node.week_of_year.split(",")) {
					int schoolWeek = weekInfo.getSchoolWeekFromNaturalWeek(Integer
							.parseInt(week.trim()));
					Calendar day = (Calendar) monday.clone();
					// Days from this Monday: with current school week 5, a node in school week 7
					// on weekday 3 lands 7 * 2 + 2 = 16 days later, on the Wednesday two weeks
					// ahead.
					day.add(Calendar.DAY_OF_MONTH, 7 * (schoolWeek - weekInfo.getCurSchoolWeek())
							+ Integer.parseInt(node.weekday) - 1);
					ContentValues values = new ContentValues();
					values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
					values.put(CalendarContract.Events.TITLE, node.course_name);
					values.put(CalendarContract.Events.EVENT_LOCATION, node.rooms);
					values.put(CalendarContract.Events.DESCRIPTION, node.teachers);
					values.put(CalendarContract.Events.DTSTART, minutesAfter(day, start));
					values.put(CalendarContract.Events.DTEND, minutesAfter(day, end));
					values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
					// A failed insert ends the method with false, and any events already inserted
					// stay in the calendar.
					if (resolver.insert(CalendarContract.Events.CONTENT_URI, values) == null) {
						return false;
					}
					added++;
				}
			}
			return added > 0;
		} catch (SecurityException e) {
			// 没有日历权限
			return false;
		}
	}

	/**
	 * Sets the hour and minute on a copy, so 580 minutes gives 09:40 on that day; seconds and
	 * milliseconds stay at zero from the Monday base.
	 */
	private static long minutesAfter(Calendar day, int minutes) {
		Calendar time = (Calendar) day.clone();
		time.set(Calendar.HOUR_OF_DAY, minutes / 60);
		time.set(Calendar.MINUTE, minutes % 60);
		return time.getTimeInMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling on destroy stops the callbacks from updating a finished activity.
		if (detailRequest != null) {
			detailRequest.cancelRequest();
		}
	}

	public abstract void showProgress(String message, boolean loading);

	public abstract void showSyllabusDetail(List<SyllabusDetailNode> node);

	public abstract void showNoData();
}
