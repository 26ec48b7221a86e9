/*
 * Integer constants naming the week and semester syllabus views.
 */
package cn.edu.zenberel.appfun.syllabus.data;

/**
 * 课程表类型，当前有周课程表和学期课程表
 *
 */
public class SyllabusType {
	public final static int TYPE_WEEK = 1;
	public final static int TYPE_SEMESTER = 2;
}
