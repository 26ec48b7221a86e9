/*
 * Static singleton holding the semester and week course lists, obtained through getInstance, which
 * creates both lists empty on first use. Week views are built from weekList: getWeekSyllabusList
 * filters it by weekday and sorts the result by starting period, while getWeekList sorts weekList
 * itself. syllabusType only records which view is chosen and defaults to TYPE_WEEK.
 */
package cn.edu.zenberel.appfun.syllabus.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程表列表单例，保存学期课程列表和周课程列表，
 * 可按星期筛选课程，并按上课节次排序
 *
 */
public class SyllabusList implements Serializable {
	//序列化版本号
	private static final long serialVersionUID = 1L;
	//星期对应的键值
	public final static String KEY_MON = "1";
	public final static String KEY_TUE = "2";
	public final static String KEY_WED = "3";
	public final static String KEY_THU = "4";
	public final static String KEY_FIR = "5";
	public final static String KEY_SAT = "6";
	public final static String KEY_SUN = "7";
	//将容器包装成静态单例模式，以方便在不同的类获取里面的信息
	private static SyllabusList instance = null;
	private List<SyllabusNode> semesterList = null;
	private List<SyllabusNode> weekList = null;
	private int syllabusType = SyllabusType.TYPE_WEEK;
	
	private SyllabusList() {
	}
	
	/**
	 * 根据时间段字段来求出上课的开始节次，用于按上课节次排序
	 * @param time 时间段字段
	 * @return 开始节次，没有时返回"99999999"
	 */
	private String getClassTime(String time) {
		// Takes the first non-empty piece split on -, so 3-4 gives 3. An empty time, or one made
		// only of dashes, gives 99999999, so such nodes sort after all others.
		if (time == null || time.equals("")) time = "99999999";
		else {
			String[] timeAry = time.split("-");
			if (timeAry != null && timeAry.length > 0) {
				for (int i = 0; i < timeAry.length; i++)
					if (!timeAry[i].equals("")) {
						time = timeAry[i];
						break;
					}
			}
			else {
				time = "99999999";
			}
		}
		
		return time;
	}
	
	/**
	 * 从列表中获取某天星期的课程列表
	 * @param day 星期数，0表示星期一
	 * @return 某天星期的课程列表
	 */
	private List<SyllabusNode> getDayOfWeekList(int day) {
		if (weekList == null) return null;
		// Day 0 to 6 maps to 1 to 7, matching KEY_MON to KEY_SUN; node weekdays are compared as
		// text.
		final String weekday = String.valueOf(day + 1); //0 + 1 = MON

		List<SyllabusNode> tempList = new ArrayList<SyllabusNode>();
		tempList.clear();
		for (int i = 0; i < weekList.size(); i++) {
			SyllabusNode node = weekList.get(i);
			if (node != null && node.weekday.equals(weekday))
				tempList.add(node);
		}
		
		return tempList;
	}
	
	/**
	 * 单例模式获取列表
	 * @return 课程列表
	 */
	public static SyllabusList getInstance() {
		if (instance == null) {
			instance = new SyllabusList();
			instance.semesterList = new ArrayList<SyllabusNode>();
			instance.weekList = new ArrayList<SyllabusNode>();
			instance.semesterList.clear();
			instance.weekList.clear();
		}
		
		return instance;
	}
	
	/**
	 * 按上课开始节次对课程列表排序
	 * @param list 需要排序的课程列表
	 * @return 排序后的课程列表，列表为空时返回null
	 */
	private List<SyllabusNode> sortSyllabus(List<SyllabusNode> list) {
		// Sorts in place and returns the same list, but an empty list becomes null.
		if (list == null || list.size() <= 0) return null;
		
		int len = list.size();
		int k = 0;
		// Selection sort on the starting period parsed as an int, so every node's time must start
		// with a number or be empty; nodes with equal starts can change order.
		for (int i = 0; i < len; i++) {
			k = i;
			for (int j = i + 1; j < len; j++) {
				String k_time = getClassTime(list.get(k).time);
				String j_time = getClassTime(list.get(j).time);
				if (Integer.parseInt(j_time) < Integer.parseInt(k_time))
					k = j;
			}
			if (k != i) {
				SyllabusNode temp = list.get(i);
				list.set(i, list.get(k));
				list.set(k, temp);
			}
		}
		
		return list;
	}
	
	/**
	 * 把课程节点添加到周课程列表中
	 * @param list 需要添加的课程列表
	 */
	public void addWeekSyllabusList(List<SyllabusNode> list) {
		if (list == null) return;
		
		// Appends after any nodes already held; nothing is removed or de-duplicated.
		weekList.addAll(list);
	}
	
	public List<SyllabusNode> getSemesterList() {
		return semesterList;
	}
	
	public int getSyllabusType() {
		return syllabusType;
	}
	
	public List<SyllabusNode> getWeekList() {
		// Sorts weekList in place; an empty week list gives null but stays in place.
		return sortSyllabus(weekList);
	}
	
	/**
	 * 从周课程列表中挑选某天星期的课程，并按上课节次排序
	 * @param day 星期数，0表示星期一
	 * @return 排序后的某天星期的课程列表
	 */
	public List<SyllabusNode> getWeekSyllabusList(int day) {
		List<SyllabusNode> tempList = null;
		// A day outside 0 to 6 leaves tempList null, and a day without courses gives an empty list
		// that sortSyllabus also turns into null.
		switch (day) {
			case 0: tempList = getDayOfWeekList(day); break;
			case 1: tempList = getDayOfWeekList(day); break;
			case 2: tempList = getDayOfWeekList(day); break;
			case 3: tempList = getDayOfWeekList(day); break;
			case 4: tempList = getDayOfWeekList(day); break;
			case 5: tempList = getDayOfWeekList(day); break;
			case 6: tempList = getDayOfWeekList(day); break;
		}
		
		tempList = sortSyllabus(tempList);
		return tempList;
	}
	
	public void setSemesterList(List<SyllabusNode> list) {
		 // Copies the given nodes into the existing list; a null argument makes addAll throw
		 // NullPointerException.
		 semesterList.clear();
		 semesterList.addAll(list);
	}
	
	public void setSyllabusList(SyllabusList syllabusList) {
		// Writes into the singleton rather than this object and shares the other object's list
		// references, so getInstance must have run first; syllabusType is not copied.
		instance.weekList = syllabusList.weekList;
		instance.semesterList = syllabusList.semesterList;
	}

	public void setSyllabusType(int syllabusType) {
		this.syllabusType = syllabusType;
	}
	
	public void setWeekList(List<SyllabusNode> list) {
		if (list != null) {
			// Keeps a copy, so later changes to the caller's list do not show up here.
			weekList = new ArrayList<SyllabusNode>(list);
		}
	}
	
	@Override
	public String toString() {
		return "";
	}
}
