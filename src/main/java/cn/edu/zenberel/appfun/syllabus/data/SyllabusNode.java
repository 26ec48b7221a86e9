/*
 * Holds one course entry of the syllabus as JSON-derived text. Every field starts as an empty
 * string, which the parsers' equals checks and week concatenation rely on, and toString returns an
 * empty string.
 */
package cn.edu.zenberel.appfun.syllabus.data;

import java.io.Serializable;

/**
 * 保存课程表某课程信息的实体类
 * 描述了一门课程的名字，时间，地点，授课教师信息等
 */
public class SyllabusNode implements Serializable {
	private static final long serialVersionUID = 23806103433659342L;
	
	/**
	 * 课程编号
	 */
	public String lesson_no = "";
	/**
	 * 课程名称
	 */
	public String course_name = "";
	
	/**
	 * 上课节次
	 */
	public String time = "";
	
	/**
	 * 上课星期
	 */
	public String weekday = "";
	
	/**
	 * 上课周次，多个周次用逗号分割
	 */
	public String week_of_year = "";
	
	/**
	 * 上课年份
	 */
	public String year = "";
	
	/**
	 * 上课教室
	 */
	public String rooms = "";
	
	/**
	 * 授课教师
	 */
	public String teachers = "";
	
	@Override
	public String toString() {
		return "";
	}
}
