/*
 * Holds one class slot of a course with every field kept as text from the JSON, and turns its
 * weekday, periods and weeks into a readable Chinese line for display.
 */
package cn.edu.zenberel.appfun.syllabus.data;

import cn.edu.zenberel.common.util.DateFormatUtil;

import java.io.Serializable;

/**
 * 保存课程表某课程详细信息的实体类
 * 描述了一门课程的名字，院系，学期，学分，时间，地点，授课教师，上课年份周次等信息
 */
public class SyllabusDetailNode implements Serializable {
	private static final long serialVersionUID = 23807333659342L;
	
	/**
	 * 以下字段对应JSONObject数据源中的同名字段
	 */
	public String teach_depart = "";
	public String semester_code = "";
	public String lesson_no = "";
	public String course_name = "";
	public String teachers = "";
	public String credits = "";
	public String weekday = "";
	public String time = "";
	public String rooms = "";
	public String week_of_year = "";
	public String year = "";
	
	/**
	 * 把时间转换成用户易读的中文
	 * @return 用户易读的上课时间，包括星期、节次和周次
	 */
	public String getTime() {
		// For weekday 2, time 1-2 and some weeks, this gives the day name from DateFormatUtil,
		// then 第1,2节, then [第…周] holding the weeks folded after conversion to school weeks. That
		// conversion depends on SyllabusWeekInfo having been parsed. A non-numeric weekday makes
		// parseInt throw.
		String timeText = "";
		if (!DateFormatUtil.isEmpty(weekday)) {
			int weeday = Integer.parseInt(weekday);
			timeText = timeText + DateFormatUtil.getWeekdayName(weeday);
			timeText = timeText + "第" + time.replace("-", ",") + "节";
		}
		//连续周折叠成用~连接的起止周，非连续周用逗号分割
		if (!DateFormatUtil.isEmpty(week_of_year)) {
			String weekInfo = SyllabusDetail.foldContinuousWeek(week_of_year);
			timeText = timeText + "[第" + weekInfo + "周]";
		}
		
		return timeText;
	}
	
	@Override
	public String toString() {
		return "";
	}
}
