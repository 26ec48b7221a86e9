/*
 * Holds one meeting booking and formats its begin and end times for display. Several accessors
 * read fields with other names: getDepartment returns applyRemarks, getExplanation returns
 * roomRemarks and getHost returns applyContact. getTime expects both TimeNode values to be set and
 * to hold epoch milliseconds as numeric strings.
 */
package cn.edu.zenberel.appfun.meeting.data;

import cn.edu.zenberel.common.util.DateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Class MeetingInfo
 * 
 */
public class MeetingInfo {

	private String applyTitle;

	public String roomName;

	public String conferree;

	public TimeNode applyBegintime;

	public TimeNode applyEndtime;

	public String roomRemarks;

	public String applyRemarks;

	private String applyContact;

	/**
	 * Constructor of class MeetingInfo
	 */
	public MeetingInfo() {

	}

	public TimeNode getBeginTime() {
		return applyBegintime;
	}

	public String getDepartment() {
		return applyRemarks;
	}

	public TimeNode getEndTime() {
		return applyEndtime;
	}

	public String getExplanation() {
		return roomRemarks;
	}

	public String getHost() {
		return applyContact;
	}

	public String getPeaple() {
		return conferree;
	}

	public String getPlace() {
		return roomName;
	}

	public String getTime() {
		String time;
		SimpleDateFormat mdHm = new SimpleDateFormat("MM/dd HH:mm");
		SimpleDateFormat Hm = new SimpleDateFormat("HH:mm");
		Calendar beginCal = Calendar.getInstance();
		// Long.parseLong throws NumberFormatException on a non-numeric time string, and a null
		// applyBegintime fails here before any formatting.
		beginCal.setTimeInMillis(Long.parseLong(applyBegintime.getTime()));

		// Monday = 1 ... Sunday = 7
		int weekindex = beginCal.get(Calendar.DAY_OF_WEEK);
		// Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Monday 2 becomes 1, Saturday 7
		// becomes 6, and Sunday 1 takes the else branch: 1+6=7.
		if (weekindex != 0 && weekindex != 1) {
			weekindex--;
		} else {
			weekindex += 6;
		}

		String beginWeek = "("
				+ DateFormatUtil.getWeekdayName(weekindex)
				+ ")";

		Calendar endCal = Calendar.getInstance();
		endCal.setTimeInMillis(Long.parseLong(applyEndtime.getTime()));
		weekindex = endCal.get(Calendar.DAY_OF_WEEK);

		if (weekindex != 0 && weekindex != 1) {
			weekindex--;
		} else {
			weekindex += 6;
		}
		String endWeek = "("
				+ DateFormatUtil.getWeekdayName(weekindex)
				+ ")";
		// When both ends fall on the same calendar day, the end part drops its date and weekday
		// and shows only HH:mm.
		if (beginCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)
				&& beginCal.get(Calendar.MONTH) == endCal.get(Calendar.MONTH)
				&& beginCal.get(Calendar.DAY_OF_MONTH) == endCal
						.get(Calendar.DAY_OF_MONTH)) {
			// The single space in "MM/dd HH:mm" is replaced by the bracketed weekday, so 03/05
			// 09:00 reads as 03/05, then the weekday in brackets, then 09:00; "至" joins the begin
			// and end parts.
			time = (mdHm.format(beginCal.getTime())).replace(" ", beginWeek)
					+ "至"
					+ (Hm.format(endCal.getTime())).replace(" ", endWeek);
		} else {
			time = (mdHm.format(beginCal.getTime())).replace(" ", beginWeek)
					+ "至"
					+ (mdHm.format(endCal.getTime())).replace(" ", endWeek);
		}
		return time;
	}

	public String getTitle() {
		return applyTitle;
	}

	public void setBeginTime(TimeNode beginTime) {
		this.applyBegintime = beginTime;
	}

	public void setDepartment(String department) {
		this.applyRemarks = department;
	}
	

	public void setEndTime(TimeNode endTime) {
		this.applyEndtime = endTime;
	}

	public void setExplanation(String explanation) {
		this.roomRemarks = explanation;
	}

	public void setHost(String host) {
		this.applyContact = host;
	}

	public void setPeaple(String peaple) {
		this.conferree = peaple;
	}

	public void setPlace(String place) {
		this.roomName = place;
	}

	public void setTitle(String title) {
		this.applyTitle = title;
	}
	

	@Override
	public String toString() {
		// Returns an empty string rather than any field values.
		return "";
	}

}
