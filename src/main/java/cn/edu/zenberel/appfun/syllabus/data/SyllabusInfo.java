/*
 * Parses the course list JSON into SyllabusNode entries, normally one per course. parse resets the
 * inherited list and return code, records retcode and msg, then calls getCourseInfo for each
 * course object. That method skips courses lacking a name or lesson number and builds a node per
 * activity. Unless some activity lacks both weeks and year, it collapses them into one node
 * carrying all weeks. Results are appended in course order.
 */
package cn.edu.zenberel.appfun.syllabus.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取课程表信息的类：根据返回的JSON构建课程节点列表<br />
 * activitys -- 课程列表<br />
 * retcode -- 返回码<br />
 * msg -- 附加信息<br />
 *
 */
public class SyllabusInfo extends SyllabusInfoParser<SyllabusNode> {
	/**
	 * 解析一门课程的JSONObject，生成课程节点列表
	 * @param jCourse 课程的JSONObject
	 * @return 课程节点列表，没有课程名或课程编号时返回null
	 */
	private ArrayList<SyllabusNode> getCourseInfo(JSONObject jCourse) {
		ArrayList<SyllabusNode> tempList = new ArrayList<SyllabusNode>();
		tempList.clear();
		
		String courseName = jCourse.optString("course_name");
		if (courseName == null || courseName.equals("")) return null; //没有课程名不能添加节点
		String lessonNo = jCourse.optString("lesson_no");
		if (lessonNo == null || lessonNo.equals("")) return null; //没有课程编号也不能添加节点
		
		JSONArray jActivitys = jCourse.optJSONArray("activities");
		
		// Cleared as soon as any activity has neither weeks nor year; the per-activity nodes, with
		// their own time, weekday, teachers and rooms, are then returned unmerged.
		boolean isMakeNode = true; //是否按周次合并课程节点
		if (jActivitys == null || jActivitys.length() <= 0) {
			SyllabusNode node = new SyllabusNode();
			node.course_name = courseName;
			node.lesson_no = lessonNo;
			tempList.add(node);
		}
		
		// Teachers come from each activity object here, not from the course object.
		for (int i = 0; jActivitys != null && i < jActivitys.length(); i++) {
			JSONObject jActivity = jActivitys.optJSONObject(i);
			if (jActivity == null) continue;
		
			SyllabusNode node = new SyllabusNode();
			node.course_name = courseName;
			node.lesson_no = lessonNo;
				
			String time = jActivity.optString("time"); //课程节次
			node.time = splitSyllabusInfoField(time, "time");
			
			String weekDay = jActivity.optString("weekday"); //课程星期数
			node.weekday = splitSyllabusInfoField(weekDay, "weekday");
			
			//授课教师
			String teachers = jActivity.optString("teachers");
			node.teachers = splitSyllabusInfoField(teachers, "teachers");
			
			//上课教室
			String rooms = jActivity.optString("rooms");
			node.rooms = splitSyllabusInfoField(rooms, "rooms");

			//上课周次和年份
			String week_of_year = jActivity.optString("week_of_year");
			String syllabusYear = jActivity.optString("year");
			// When only one of weeks and year is present, the missing one is still passed through
			// splitSyllabusInfoField, which turns an empty value into an empty string.
			if ((week_of_year != null && !week_of_year.equals("")) ||
				(syllabusYear != null && !syllabusYear.equals(""))) {
				node.week_of_year = splitSyllabusInfoField(week_of_year, "week_of_year");
				node.year = splitSyllabusInfoField(syllabusYear, "year");
			}
			else {
				//有节点既没有周次也没有年份时，不合并周次
				isMakeNode = false;
			}

			tempList.add(node);
		}
		
		//将课程各节点的周次合并到一个课程节点中
		if (isMakeNode)
			tempList = mergeSyllabusListByWeekOfYear(tempList);
		
		return tempList;
	}

	@Override
	protected ArrayList<SyllabusNode> mergeSyllabusListByWeekOfYear(ArrayList<SyllabusNode> syllabusList) {
		// Replaces the whole list with one new node holding the first node's name and lesson
		// number and all weeks joined by commas, so weeks 1,2 / empty / 5 give 1,2,5. The time,
		// weekday, rooms, teachers and year of the inputs are not carried over. A null or empty
		// list is returned as is.
		ArrayList<SyllabusNode> tempSyllabusList = null;
		
		if (syllabusList != null && syllabusList.size() > 0) {
			tempSyllabusList = new ArrayList<SyllabusNode>();
			tempSyllabusList.clear();
			
			//只作成一个合并的课程
			SyllabusNode node = new SyllabusNode();
			node.course_name = syllabusList.get(0).course_name;
			node.lesson_no = syllabusList.get(0).lesson_no;
			node.week_of_year = syllabusList.get(0).week_of_year;
			for (int i = 1; i < syllabusList.size(); i++) {
				// Nodes without weeks add nothing, so the list never holds an empty item.
				if (!syllabusList.get(i).week_of_year.equals(""))
					node.week_of_year += (node.week_of_year.equals("") ? "" : ",")
							+ syllabusList.get(i).week_of_year;
			}
			//将合并后的课程添加进新列表中
			tempSyllabusList.add(node);
			
			syllabusList = tempSyllabusList;
		}
		
		return syllabusList;
	}

	@Override
	public void parse(JSONObject jObj) {
		reset();
		if (jObj == null) return;
		
		getRetCodeInfo(jObj);
		
		JSONArray jActivitys = jObj.optJSONArray("activitys");
		if (jActivitys == null) return;
		
		for (int i = 0; i < jActivitys.length(); i++) {
			JSONObject jCourse = jActivitys.optJSONObject(i);
			if (jCourse == null) continue;
			
			ArrayList<SyllabusNode> syllabusNode = getCourseInfo(jCourse);
			if (syllabusNode != null)
				//将每个JSONObject课程的List添加进来
				list.addAll(syllabusNode);
		}
	}
}
