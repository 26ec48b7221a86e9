/*
 * Turns the course-detail JSON into a flat list of SyllabusDetailNode, one node per distinct class
 * slot. parse resets the inherited list and return code and reads retcode and msg. It then calls
 * getCourseInfo for each course object. That method copies the course-level fields onto a node per
 * activity, merges nodes sharing time, weekday and rooms into one node with joined weeks, and
 * orders them by weekday before they are appended to list. Each parse call replaces the previous
 * result.
 */
package cn.edu.zenberel.appfun.syllabus.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程列表信息解析类
 * 根据JSON数据解析课程详细信息节点，用到的字段如下<br />
 * <pre class="prettyprint">
 * retcode：返回值
 * msg：附加信息
 * activitys：课程数组
 * 	teach_depart：院系
 * 	semester_code：学期
 * 	course_name：课程名称
 * 	lesson_no：课程编号
 * 	credits：学分
 * 	teachers：授课教师
 * 	activities：数组
 * 	  weekday：上课星期
 * 	  rooms：上课教室
 * 	  time：上课节次
 * 	  week_of_year：上课周次
 * 	  year：上课年份
 * </pre>
 *
 */
public class SyllabusDetail extends SyllabusInfoParser<SyllabusDetailNode> {	
	/**
	 * 按上课星期对课程列表进行插入排序
	 * @param syllabusList 需要排序的列表
	 * @return 按星期排序后的课程列表，列表为空时返回null
	 */
	private ArrayList<SyllabusDetailNode> sortSyllabusListByWeekday(ArrayList<SyllabusDetailNode> syllabusList) {
		// Builds a new list by insertion: each node goes before the first already placed node
		// whose weekday is not smaller, or at the end. Ties insert in front, so nodes on the same
		// day come out in reverse input order: weekdays 3a, 1, 3b give 1, 3b, 3a. With two or more
		// nodes, every weekday must parse as an int or parseInt throws.
		ArrayList<SyllabusDetailNode> tempSyllabusList = null;
		if (syllabusList == null || syllabusList.isEmpty()) return null;
		
		tempSyllabusList = new ArrayList<SyllabusDetailNode>();
		tempSyllabusList.clear();
		tempSyllabusList.add(syllabusList.get(0));
		
		//wholeIndex，separatedIndex都只是负责循环的临时变量
		for (int wholeIndex = 1; wholeIndex < syllabusList.size(); wholeIndex++) {
			int weekday = Integer.parseInt(syllabusList.get(wholeIndex).weekday);
			
			int syllabusSize = tempSyllabusList.size();
			//separatedIndex负责循环正在将新的课程按星期排序时的临时变量
			int separatedIndex = 0; 
			//查看在星期是第几天上课，只与星期有关
			for (; separatedIndex < syllabusSize; separatedIndex++)
				if (weekday <= Integer.parseInt(tempSyllabusList.get(separatedIndex).weekday)) {
					tempSyllabusList.add(separatedIndex, syllabusList.get(wholeIndex));
					break;
				}
			
			// Reached when no placed node had a weekday at least as large, so the node belongs at
			// the end.
			if (separatedIndex >= syllabusSize)
				tempSyllabusList.add(syllabusList.get(wholeIndex));
		}
		
		return tempSyllabusList;
	}

	/**
	 * 合并上课节次、上课星期和上课教室都相同的课程节点，把它们的周次用逗号连接到一个节点中
	 * @param syllabusList 需要合并的列表
	 * @return 合并周次后的课程列表
	 */
	@Override
	protected ArrayList<SyllabusDetailNode> mergeSyllabusListByWeekOfYear(ArrayList<SyllabusDetailNode> syllabusList) {
		ArrayList<SyllabusDetailNode> tempSyllabusList = null;
		if (syllabusList == null) return null;
		
		tempSyllabusList = new ArrayList<SyllabusDetailNode>();
		tempSyllabusList.clear();
		//wholeIndex，separatedIndex都只是负责循环的临时变量
		for (int wholeIndex = 0; wholeIndex < syllabusList.size(); wholeIndex++) {
			// Every later node with the same time, weekday and rooms has its weeks appended to
			// this node, so three matching nodes with weeks 1,2 / 3 / 5 leave the first holding
			// 1,2,3,5. The node is changed in place, so the caller's node objects are modified.
			SyllabusDetailNode nodeWhole = syllabusList.get(wholeIndex);
			
			//这里只是先将周次连接起来，
			//具体时间格式是在getTime()方法中处理的
			for (int separatedIndex = wholeIndex + 1; separatedIndex < syllabusList.size(); separatedIndex++) {
				SyllabusDetailNode nodeSeperated = syllabusList.get(separatedIndex);
				if (nodeWhole.time.equals(nodeSeperated.time) && 
					nodeWhole.weekday.equals(nodeSeperated.weekday) && 
					nodeWhole.rooms.equals(nodeSeperated.rooms)) {
					if (nodeWhole.week_of_year.equals(""))
						nodeWhole.week_of_year = nodeSeperated.week_of_year;
					else
						nodeWhole.week_of_year += "," + nodeSeperated.week_of_year;
				}
			}
			
			//当新的课表列表中没有该课程节点时，将其添加进list中
			int syllabusSize = tempSyllabusList.size();
			//separatedIndex负责循环正在检查重复相同课程时的临时变量
			int separatedIndex = 0;
			for (; separatedIndex < syllabusSize; separatedIndex++)
				//查找当前的tempList中是否存在相同课程节点，这里确定相同的标准
				//包括：时间相同，上课天数相同，上课教室相同
				//注意：列表中的节点都属于同一门课程，所以这里的判定标准中不需和课程名相关
				if (nodeWhole.time.equals(tempSyllabusList.get(separatedIndex).time) && 
					nodeWhole.weekday.equals(tempSyllabusList.get(separatedIndex).weekday) &&
					nodeWhole.rooms.equals(tempSyllabusList.get(separatedIndex).rooms))
					break;
			//当在上面的循环中没有找到相同课程节点，也就是separatedIndex == syllabusSize，说明
			//该课程未添加进list中，添加进去
			if (separatedIndex >= tempSyllabusList.size())
				tempSyllabusList.add(nodeWhole);
		}
		
		return tempSyllabusList;
	}

	/**
	 * Makes one node per activity object, each carrying the course's department, semester, name,
	 * lesson number, credits and teachers. A course without activities yields a single node with
	 * only those course fields, so its weekday, time and rooms stay empty.
	 */
	private ArrayList<SyllabusDetailNode> getCourseInfo(JSONObject jCourse) {
		ArrayList<SyllabusDetailNode> tempList =
				new ArrayList<SyllabusDetailNode>();
		tempList.clear();
		
		String jTeach_depart = jCourse.optString("teach_depart");
		String jSemester_code = jCourse.optString("semester_code");
		String jCourse_name = jCourse.optString("course_name");
		String jLessonNo = jCourse.optString("lesson_no");
		String jCredits = jCourse.optString("credits");
		String jTeachers = jCourse.optString("teachers");
		jTeachers = splitSyllabusInfoField(jTeachers, "teachers"); //去掉JSON数组的[]
		
		JSONArray jActivities = jCourse.optJSONArray("activities");
		
		if (jActivities == null || jActivities.length() <= 0) {
			SyllabusDetailNode syllabusNode = new SyllabusDetailNode();
			syllabusNode.course_name = jCourse_name;
			syllabusNode.lesson_no = jLessonNo;
			syllabusNode.teach_depart = jTeach_depart;
			syllabusNode.semester_code = jSemester_code;
			syllabusNode.credits = jCredits;
			syllabusNode.teachers = jTeachers;
			tempList.add(syllabusNode);
		}
		
		for (int i = 0; jActivities != null && i < jActivities.length(); i++) {
			JSONObject jActivity = jActivities.optJSONObject(i);
			if (jActivity == null) continue;
			
			SyllabusDetailNode syllabusNode = new SyllabusDetailNode();
			syllabusNode.course_name = jCourse_name;
			syllabusNode.lesson_no = jLessonNo;
			syllabusNode.teach_depart = jTeach_depart;
			syllabusNode.semester_code = jSemester_code;
			syllabusNode.credits = jCredits;
			syllabusNode.teachers = jTeachers;
			
			syllabusNode.weekday = jActivity.optString("weekday");
			syllabusNode.weekday = splitSyllabusInfoField(syllabusNode.weekday, "weekday");
			
			syllabusNode.rooms = jActivity.optString("rooms");
			syllabusNode.rooms = splitSyllabusInfoField(syllabusNode.rooms, "rooms");
			
			syllabusNode.time = jActivity.optString("time");
			syllabusNode.time = splitSyllabusInfoField(syllabusNode.time, "time");
			
			syllabusNode.week_of_year = jActivity.optString("week_of_year");
			//空字符串不需要分割
			if (!syllabusNode.week_of_year.equals(""))
				syllabusNode.week_of_year = splitSyllabusInfoField(syllabusNode.week_of_year, "week_of_year");
			
			syllabusNode.year = jActivity.optString("year");
			syllabusNode.year = splitSyllabusInfoField(syllabusNode.year, "year");
			
			tempList.add(syllabusNode);
		}
		
		//将上课时间、星期和教室都相同的节点的周次合并到一个节点中
		tempList = mergeSyllabusListByWeekOfYear(tempList);
		
		//按星期对课程排序
		tempList = sortSyllabusListByWeekday(tempList); 
		
		return tempList;
	}

	@Override
	public void parse(JSONObject jObj) {
		reset();
		if (jObj == null) return;
		
		getRetCodeInfo(jObj);
		
		// A missing activitys array leaves the list empty but keeps the return code just read.
		JSONArray jActivitys = jObj.optJSONArray("activitys");
		if (jActivitys == null) return;
		
		for (int i = 0; i < jActivitys.length(); i++) {
			JSONObject jCourse = jActivitys.optJSONObject(i);
			if (jCourse == null) continue;
			
			ArrayList<SyllabusDetailNode> tempList = getCourseInfo(jCourse);
			if (tempList != null)
				list.addAll(tempList);
		}
	}
}
